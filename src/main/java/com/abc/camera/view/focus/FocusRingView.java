package com.abc.camera.view.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The ring drawn where the camera focuses; it fades out after the focus pass. Over the camera
 * screen it also carries the exposure level (0..100, drawn as a handle beside the ring): a touch
 * that starts away from a shown ring passes through to the preview below (which focuses there) and
 * moves the ring; while the ring shows, a drag or a tap on its handle changes the level.
 */
public class FocusRingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringX = -1;
    private float ringY = -1;
    private int uiMode;

    private DragListener listener;
    private int brightness = 50;
    private float lastX;
    private float lastY;

    /** The exposure gestures on the ring. */
    public interface DragListener {
        void onBrightnessDrag(float dx, float dy);

        void onFocusTouch(int x, int y);

        /** True while a finger holds the ring's handle, false when it lets go. */
        void onFocusLock(boolean locked);
    }

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.YELLOW);
    }

    /** 1 draws the plain ring only (no exposure handle). */
    public void setUIMode(int mode) {
        uiMode = mode;
    }

    public boolean isActive() {
        return ringX >= 0;
    }

    public float getRingX() {
        return ringX;
    }

    public float getRingY() {
        return ringY;
    }

    public void startFocus(float x, float y, int level) {
        ringX = x;
        ringY = y;
        setAlpha(1f);
        invalidate();
        animate().alpha(0f).setStartDelay(800).setDuration(300).withEndAction(this::hideRing);
    }

    public void hideRing() {
        ringX = -1;
        ringY = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ringX >= 0) {
            float r = getResources().getDisplayMetrics().density * 36;
            canvas.drawCircle(ringX, ringY, r, paint);
            if (uiMode != 1) {
                drawHandle(canvas);
            }
        }
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int level) {
        brightness = Math.max(0, Math.min(100, level));
        invalidate();
    }

    /** True when (x, y) falls on the handle beside the shown ring; the level then follows y. */
    public boolean handleTouch(int x, int y, int level) {
        if (!onHandle(x, y)) {
            return false;
        }
        float r = getResources().getDisplayMetrics().density * 36;
        setBrightness((int) (level - (y - ringY) / (r * 2) * 50));
        return true;
    }

    private boolean onHandle(float x, float y) {
        float r = getResources().getDisplayMetrics().density * 36;
        return isActive() && Math.abs(x - (ringX + r * 1.5f)) <= r && Math.abs(y - ringY) <= r * 2;
    }

    /** Keeps the ring where it is but ends its fade, so a key step leaves it shown. */
    public void resetRing() {
        animate().cancel();
        setAlpha(1f);
    }

    /** Hides the ring and returns the level to the middle. */
    public void reset() {
        hideRing();
        brightness = 50;
    }

    public void rotateTo(int orientation) {
        setRotation(orientation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() > 1 || listener == null || !onHandle(x, y)) {
                    startFocus(x, y, brightness);
                    return false;
                }
                resetRing();
                listener.onFocusLock(true);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onBrightnessDrag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                listener.onFocusTouch((int) x, (int) y);
                listener.onFocusLock(false);
                animate().alpha(0f).setStartDelay(800).setDuration(300).withEndAction(this::hideRing);
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onFocusLock(false);
                animate().alpha(0f).setStartDelay(800).setDuration(300).withEndAction(this::hideRing);
                return true;
            default:
                return true;
        }
    }

    private void drawHandle(Canvas canvas) {
        float r = getResources().getDisplayMetrics().density * 36;
        float hx = ringX + r * 1.5f;
        canvas.drawLine(hx, ringY - r, hx, ringY + r, paint);
        canvas.drawCircle(hx, ringY + r - brightness / 50f * r, r / 6, paint);
    }
}
