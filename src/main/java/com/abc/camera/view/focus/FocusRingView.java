package com.abc.camera.view.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ring drawn where the camera focuses; it fades out after the focus pass. */
public class FocusRingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringX = -1;
    private float ringY = -1;
    private int uiMode;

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
        }
    }
}
