/*
 * Draws a bitmap stretched over the whole view, with a blue ring at its centre whose size follows
 * the brush. setBitmap and setCenterBlueRadius trigger a redraw, and onDraw scales the radius by
 * how much the bitmap is enlarged.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.main.core.module.graffiti.FilterManager;

/** The cutout's magnifier: what lies under the brush, with the brush drawn as a blue circle. */
public class CutoutPreview extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private FilterManager graffitiView;
    private int centerBlueRadius = 20;
    private float positionX;
    private float positionY;

    public CutoutPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setGraffitiView(FilterManager view) {
        graffitiView = view;
    }

    /** The point magnified, in the editor's view. */
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        invalidate();
    }

    public void setCenterBlueRadius(int radius) {
        centerBlueRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a live bitmap is set, because drawing a recycled bitmap would
        // throw.
        if (bitmap == null || bitmap.isRecycled()) return;
        // The null source rectangle takes the whole bitmap, which is stretched to the view without
        // keeping its aspect.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        // The ring is scaled by the horizontal enlargement and then halved, so centerBlueRadius
        // acts as a diameter in bitmap pixels. A 100-pixel-wide bitmap in a 300-pixel view gives
        // zoom 3, and with the default 20 the ring has radius 30.
        float zoom = getWidth() / (float) bitmap.getWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, centerBlueRadius * zoom / 2, circlePaint);
    }
}
