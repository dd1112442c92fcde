/*
 * Holds one bitmap and draws it uniformly scaled to fit and centred; setBitmap does not redraw, so
 * refresh must follow, and a touch-down runs the down listener and consumes the gesture.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows a photo scaled to fit, centred; a touch-down is reported to the down listener. */
public class CanvasView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Runnable downListener;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void refresh() {
        invalidate();
    }

    public void setDownListner(Runnable listener) {
        this.downListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down is taken here; with no listener the default touch handling applies.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && downListener != null) {
            downListener.run();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2000x1000 bitmap in a 1000x1000 view gives scale 0.5, drawn 1000x500 and
        // shifted down 250 to centre it.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, m, paint);
    }
}
