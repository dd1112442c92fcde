/*
 * Exercises the cutout editor on a 400x400 view with native graphics, so that bitmaps and matrices
 * hold real pixel and transform values. touch sends a DOWN, MOVE…, UP gesture to the sticker
 * layout, and bounds maps a layer's own rectangle through its matrix into view coordinates. The
 * single test walks one layer through add, drag, flip, erase and undo, then drags and restores the
 * background and places a watermark. Each step's expected numbers come from the previous step's
 * geometry.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.studio.base.edit.data.state.shape.BitmapOptions;
import app.studio.base.edit.data.state.shape.ClickUtils;
import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;
import fhs.ufisfiuf.fiis.sih.editor.layer.MaskedBitmapLayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutEditViewTest {

    private static void touch(View v, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the ones between are MOVE, so passing
            // the end point twice makes the move land before the lift.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t, and event times step by 10 ms, so the view sees
            // one continuous gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static RectF bounds(ImageSource l) {
        RectF r = new RectF(0, 0, l.getWidth(), l.getHeight());
        // mapRect replaces r with the axis-aligned box of the transformed corners, so a flipped
        // layer still reports an ordinary rectangle.
        l.getMatrix().mapRect(r);
        return r;
    }

    @Test
    public void addsSelectsMovesFlipsErasesAndUndoesALayerWithThePinnedWatermark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditView view = new CutoutEditView(activity, null);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setTransparentBackground();
        assertTrue(view.hasBackground());

        Bitmap subject = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        subject.eraseColor(Color.RED);
        MaskedBitmapLayer layer = view.getStickerView().createBitmapLayer(subject);
        view.addLayer(layer, 0);
        assertSame(layer, view.getSelectedLayer());
        assertEquals("1", view.countLayersOfType());
        // A new 100x100 layer is centred in the 400x400 view: (400 - 100) / 2 = 150 on each axis.
        assertEquals(new RectF(150, 150, 250, 250), bounds(layer));

        // Move by dragging the layer.
        touch(view.getStickerLayout(), new float[][]{{200, 200}, {230, 220}, {230, 220}});
        // The drag from (200,200) to (230,220) shifts the layer by (30,20): 150 + 30 = 180 and 150
        // + 20 = 170.
        assertEquals(new RectF(180, 170, 280, 270), bounds(layer));

        view.getStickerView().flipLayer(layer);
        float[] m = new float[9];
        layer.getMatrix().getValues(m);
        assertTrue(m[Matrix.MSCALE_X] < 0);
        // A negative x scale with unchanged bounds shows the flip mirrors the layer about its own
        // centre.
        assertEquals(new RectF(180, 170, 280, 270), bounds(layer));

        // Erase a hard stroke across the middle (the layer's pixel 50,50 after the flip too).
        view.setEditMode(4);
        view.setPenType(1);
        view.setPenSize(20);
        // The stroke runs along view y = 220, which is layer row 220 - 170 = 50. It passes view x
        // = 230, layer column 50, which the flip maps to 100 - 50 = 50. Row 5 is 45 rows away and
        // outside a size-20 pen.
        touch(view.getStickerLayout(), new float[][]{{190, 220}, {230, 220}, {270, 220}});
        assertEquals(0, Color.alpha(layer.getBitmap().getPixel(50, 50)));
        assertEquals(Color.RED, layer.getBitmap().getPixel(50, 5));

        // Undo brings the pixels back, then the move is undone too.
        assertTrue(view.discardEdits());
        assertEquals(Color.RED, layer.getBitmap().getPixel(50, 50));
        assertTrue(view.discardEdits());
        assertEquals(new RectF(150, 150, 250, 250), bounds(layer));

        // A drag on the background moves it, and undo puts it back.
        view.setEditMode(0);
        ImageSource background = view.getStickerView().getBackgroundLayerMask();
        RectF before = bounds(background);
        // The drag starts at (20,20), outside the layer's box, so in mode 0 it hits the
        // background, and it moves x by 50 - 20 = 30.
        touch(view.getStickerLayout(), new float[][]{{20, 20}, {50, 40}, {50, 40}});
        assertEquals(before.left + 30, bounds(background).left, 0.01f);
        assertTrue(view.discardEdits());
        assertEquals(before, bounds(background));

        // The watermark sits at the photo's bottom-right corner.
        Bitmap mark = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
        ImageSource wm = view.getStickerView().buildLayerBitmap(mark, true, true, new BitmapOptions(ClickUtils.MARK), false);
        view.getStickerLayout().draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertSame(wm, view.getStickerView().getWatermarkLayer());
        // The watermark is checked after a draw pass. The expected box is the 400x400 view's
        // bottom-right corner at the mark's 50x20 size: 400 - 50 = 350 and 400 - 20 = 380.
        assertEquals(new RectF(350, 380, 400, 400), bounds(wm));
        assertFalse(view.getCutoutLayerList().isEmpty());
    }
}
