/*
 * Draws a blur shape's outline and optional shade over a photo fitted into the view by its
 * height-to-width ratio; only types 101 (circle) and 102 (horizontal band) draw or take touches.
 * The centre is kept as -1 for the middle of the work rect, and drags move it by finger deltas
 * clamped to the work rect. Radius and band height follow the work rect's size, and a ratio change
 * resets the centre.
 */
package quasanix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The blur area over the photo: the work rect is the photo's place in the view (from its height /
 * width ratio); type 101 outlines a circle, 102 a band, both around a centre that a drag moves.
 */
public class BlurMaskView extends FrameLayout {
    public interface OnMoveListener {
        void onMove();
    }

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener moveListener;
    /**
     * Photo height divided by width; zero or less makes the whole view the work rect.
     */
    private float ratio;
    private int blurType;
    /**
     * -1 means unset: the getters fall back to the work rect's centre.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float lastX;
    private float lastY;
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskAlpha;
    private boolean maskInverse;

    public BlurMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outline.setColor(Color.WHITE);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        clear();
    }

    /** The ratio as set once the view is laid out (the same as setRatio). */
    public void applyRatio(float ratio) {
        setRatio(ratio);
    }

    /** Shades the blurred part: the shape itself, or all but the shape when inverse. */
    public void setMaskAlpha(int alpha, boolean inverse) {
        maskAlpha = alpha;
        maskInverse = inverse;
        invalidate();
    }

    /** Drops the shading and puts the centre back. */
    public void resetMask() {
        maskAlpha = 0;
        clear();
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
        invalidate();
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public Rect getWorkRect() {
        int width = getWidth(), height = getHeight();
        if (ratio <= 0 || width == 0) return new Rect(0, 0, width, height);
        // Example: a 1000x1500 view with ratio 2 gives h 2000, too tall, so h becomes 1500 and w
        // 750, placed at left 125, top 0.
        int w = width, h = Math.round(width * ratio);
        if (h > height) {
            h = height;
            w = Math.round(height / ratio);
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public float getCenterX() {
        return centerX < 0 ? getWorkRect().exactCenterX() : centerX;
    }

    public float getCenterY() {
        return centerY < 0 ? getWorkRect().exactCenterY() : centerY;
    }

    public float getRadius() {
        // A quarter of the work rect's shorter side; a 750x1500 rect gives 187.5.
        return Math.min(getWorkRect().width(), getWorkRect().height()) / 4f;
    }

    public float getLineHeight() {
        return getWorkRect().height() / 4f;
    }

    public float getAngle() {
        return 0f;
    }

    /** Puts the centre back in the middle of the work rect. */
    public void clear() {
        centerX = -1;
        centerY = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other blur types leave the touch unconsumed.
        if (blurType != 101 && blurType != 102) return false;
        // Down only records the finger, so the centre moves by deltas from here rather than
        // jumping to the touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            Rect work = getWorkRect();
            // getCenterX first resolves an unset centre; the delta is added and the result clamped
            // into the work rect.
            centerX = Math.max(work.left, Math.min(work.right, getCenterX() + event.getX() - lastX));
            centerY = Math.max(work.top, Math.min(work.bottom, getCenterY() + event.getY() - lastY));
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            // The listener is told only when the drag ends.
            if (event.getAction() == MotionEvent.ACTION_UP && moveListener != null) moveListener.onMove();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shading needs a positive alpha; resetMask sets it back to zero.
        if (maskAlpha > 0 && (blurType == 101 || blurType == 102)) {
            Rect work = getWorkRect();
            android.graphics.Path shape = new android.graphics.Path();
            if (blurType == 101) {
                shape.addCircle(getCenterX(), getCenterY(), getRadius(), android.graphics.Path.Direction.CW);
            } else {
                shape.addRect(work.left, getCenterY() - getLineHeight() / 2, work.right, getCenterY() + getLineHeight() / 2, android.graphics.Path.Direction.CW);
            }
            if (maskInverse) {
                // With even-odd filling, adding the whole work rect turns the shape into a hole,
                // so the rest of the rect is shaded instead.
                shape.addRect(work.left, work.top, work.right, work.bottom, android.graphics.Path.Direction.CW);
                shape.setFillType(android.graphics.Path.FillType.EVEN_ODD);
            }
            // The alpha goes to Color.argb, so 0 to 255 is the meaningful range.
            shade.setColor(Color.argb(maskAlpha, 0, 0, 0));
            canvas.drawPath(shape, shade);
        }
        if (blurType == 101) {
            canvas.drawCircle(getCenterX(), getCenterY(), getRadius(), outline);
        } else if (blurType == 102) {
            Rect work = getWorkRect();
            float half = getLineHeight() / 2;
            canvas.drawLine(work.left, getCenterY() - half, work.right, getCenterY() - half, outline);
            canvas.drawLine(work.left, getCenterY() + half, work.right, getCenterY() + half, outline);
        }
    }
}
