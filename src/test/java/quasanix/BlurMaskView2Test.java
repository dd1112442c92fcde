/*
 * Drives BlurMaskView2 on a 200 by 200 layout with a 40 by 40 photo that has a red centre square
 * on alternating white and light grey columns. requestMaskBitmap finds a subject mask
 * asynchronously and reports the outcome through a callback. show and updateBlur then render into
 * a MaskBrushView, and pressing the compare view switches that result between the original photo
 * and the blurred image.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurMaskView2Test {

    @Test
    public void blursTheBackgroundKeepingTheSubjectWholeCircleAndCompare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlurMaskView2 panel = new BlurMaskView2(activity, null);
        activity.setContentView(panel);
        panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 200, 200);
        // Faint stripes (background) around a red square (subject).
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The square covers x and y 14..25. So (20,20) is subject, (20,11) is background three
        // pixels above it, and (20,2) and (2,2) are background near the edge.
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                photo.setPixel(x, y, x >= 14 && x < 26 && y >= 14 && y < 26 ? Color.RED
                        : x % 2 == 0 ? Color.WHITE : Color.rgb(200, 200, 200));
        panel.setOriginBitmap(photo);
        Boolean[] picked = new Boolean[1];
        panel.requestMaskBitmap(p -> {
            picked[0] = p;
            return Unit.INSTANCE;
        });
        // Polls up to 300 times at 10 ms, idling the looper each round, until the callback sets
        // picked. A value of true means a mask was found.
        for (int i = 0; i < 300 && picked[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picked[0]);
        // Mask alpha must be above 200 at the subject centre and exactly 0 in the corner.
        assertTrue(Color.alpha(panel.getMaskBitmap().getPixel(20, 20)) > 200);
        assertEquals(0, Color.alpha(panel.getMaskBitmap().getPixel(2, 2)));

        MaskBrushView shown = panel.findViewById(R.id.tk);
        // show must start with blur type 1, keep the red subject exact and change the background
        // pixel at (20,11).
        panel.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, panel.getBlurType());
        assertEquals(Color.RED, shown.getResult().getPixel(20, 20));
        assertNotEquals(Color.WHITE, shown.getResult().getPixel(20, 11));

        // Type 101 must leave (20,11), next to the subject, white while still changing (20,2) near
        // the edge.
        panel.setBlurType(101);
        panel.updateBlur();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Color.WHITE, shown.getResult().getPixel(20, 11));
        assertNotEquals(Color.WHITE, shown.getResult().getPixel(20, 2));

        View compare = panel.findViewById(R.id.b3h);
        long now = SystemClock.uptimeMillis();
        // While pressed, the shown result must equal the original photo; after release it must
        // differ again.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(photo, shown.getResult());
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNotEquals(photo, shown.getResult());
    }
}
