/*
 * Loads two bitmaps with Glide into slots and draws each full-size, clipped to its side of a
 * vertical divider placed at a fraction of the width. While unpaused and both are loaded, each
 * frame moves the divider and schedules the next, bouncing between about 10% and 90%.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Before/after preview: the "before" image on the left of a divider and the "after" image on its
 * right; while not paused the divider sweeps across and back.
 */
public class BifacialImageView extends View {
    /**
     * Slot 0 is the left (before) image, slot 1 the right (after); either is null until loaded or
     * after Glide clears it.
     */
    private final Bitmap[] images = new Bitmap[2];
    private final Paint divider = new Paint();
    private float split = 0.5f;
    /**
     * Fraction of the width moved per frame; its sign flips at the bounds.
     */
    private float step = 0.01f;
    /**
     * Starts paused, so the sweep runs only after setPaused(false) and a redraw such as resume().
     */
    private boolean paused = true;

    public BifacialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        divider.setColor(Color.WHITE);
        divider.setStrokeWidth(4f);
    }

    public void loadImages(String left, String right, int width, int height) {
        load(0, left, width, height);
        load(1, right, width, height);
    }

    private void load(int index, String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Sizes are kept at least 1 because Glide rejects non-positive CustomTarget dimensions.
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>(Math.max(1, width), Math.max(1, height)) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                images[index] = resource;
                invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide may reuse the bitmap after clearing, so the slot drops it.
                images[index] = null;
            }
        });
    }

    /** True once both images are in. */
    public boolean isLoaded() {
        return images[0] != null && images[1] != null;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void resume() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int x = (int) (w * split);
        canvas.drawColor(Color.rgb(236, 236, 236));
        if (images[0] != null) {
            canvas.save();
            canvas.clipRect(0, 0, x, h);
            canvas.drawBitmap(images[0], null, new Rect(0, 0, w, h), null);
            canvas.restore();
        }
        if (images[1] != null) {
            canvas.save();
            canvas.clipRect(x, 0, w, h);
            canvas.drawBitmap(images[1], null, new Rect(0, 0, w, h), null);
            canvas.restore();
        }
        canvas.drawLine(x, 0, x, h, divider);
        if (!paused && isLoaded()) {
            split += step;
            // Example: at split 0.905 with step 0.01 the step becomes -0.01, so the next frame
            // moves left; the overshoot past a bound is at most one step.
            if (split > 0.9f || split < 0.1f) {
                step = -step;
            }
            postInvalidateOnAnimation();
        }
    }
}
