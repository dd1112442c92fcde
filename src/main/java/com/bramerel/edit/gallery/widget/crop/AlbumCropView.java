/*
 * setBitmap fits the crop rectangle in bitmap pixels, and all later work keeps it in that space.
 * onDraw maps it to view space by the fit scale, and onTouchEvent turns finger motion back into
 * bitmap pixels before moving it. release clears the listener and bitmap, after which crop, draw
 * and touch do nothing.
 */
package com.bramerel.edit.gallery.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Shows the image to crop with a frame of the target aspect ratio (the whole image when no target
 * size is given) that a drag moves over the image; crop() cuts the framed part, scales it to the
 * target size and hands it to the listener.
 */
public class AlbumCropView extends FrameLayout {
    public interface Listener {
        void onCropped(Bitmap bitmap);
    }

    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private Listener listener;
    private Bitmap bitmap;
    /**
     * A value of 0 or less in either target means no target: the frame covers the whole image and
     * crop returns the cut unscaled.
     */
    private int targetWidth = -1;
    private int targetHeight = -1;
    /** The crop frame in the bitmap's pixels. */
    private final Rect cropRect = new Rect();
    private float lastX;
    private float lastY;

    public AlbumCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so the shade and frame would not be drawn without
        // this.
        setWillNotDraw(false);
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3f);
    }

    public void setMListener(Listener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        this.bitmap = bitmap;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (targetWidth > 0 && targetHeight > 0) {
            // The largest frame of the target ratio that fits, centred.
            if ((long) w * targetHeight > (long) h * targetWidth) {
                w = (int) ((long) h * targetWidth / targetHeight);
            } else {
                h = (int) ((long) w * targetHeight / targetWidth);
            }
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    public void crop() {
        if (bitmap == null || bitmap.isRecycled() || listener == null) return;
        // setBitmap fits the rectangle inside the bitmap and moves are clamped, so these bounds
        // stay inside it.
        Bitmap out = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        // The cut is scaled only when its size differs from the target.
        if (targetWidth > 0 && targetHeight > 0 && (out.getWidth() != targetWidth || out.getHeight() != targetHeight)) {
            out = Bitmap.createScaledBitmap(out, targetWidth, targetHeight, true);
        }
        listener.onCropped(out);
    }

    public void release() {
        listener = null;
        bitmap = null;
    }

    /** Scale from bitmap pixels to view pixels, the image fitted in the view and centred. */
    private float scale() {
        // For a 1000x500 view and a 4000x3000 bitmap this gives min(0.25, 0.1667) = 0.1667, so the
        // image is drawn 666.7x500 with dx = 166.7.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) return;
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF f = new RectF(dx + cropRect.left * s, dy + cropRect.top * s, dx + cropRect.right * s, dy + cropRect.bottom * s);
        // These are four shade bands: full width above and below the frame, then strips left and
        // right of it between those, so no area is darkened twice.
        canvas.drawRect(image.left, image.top, image.right, f.top, shade);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, shade);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, shade);
        canvas.drawRect(f, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused before layout or before a bitmap is set, which also keeps scale()
        // from dividing by a zero view size.
        if (bitmap == null || getWidth() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            // Finger motion is divided by the scale to get bitmap pixels, then clamped so the
            // frame stops at the image edges. With left at 500 and a drag of -800 bitmap pixels,
            // dx becomes -500.
            int dx = Math.round((event.getX() - lastX) / s);
            int dy = Math.round((event.getY() - lastY) / s);
            dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
            cropRect.offset(dx, dy);
            invalidate();
        }
        // The last point is stored on every event, DOWN included, so the first MOVE measures from
        // where the finger landed. Returning true keeps the rest of the gesture coming here.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
