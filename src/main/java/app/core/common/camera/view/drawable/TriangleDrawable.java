/*
 * Draws a solid isosceles triangle filling the drawable's bounds, with its tip pointing toward one
 * of four sides chosen by the orientation code. The outline is built as a path whenever the bounds
 * change, or lazily on the first draw if it has not been built yet. The paint then fills that
 * path, and the color, alpha and color-filter overrides all act on that paint.
 */
package app.core.common.camera.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

public class TriangleDrawable extends ColorDrawable  {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int clearColor;
    /**
     * Any value outside 0 to 3 matches no case in updatePath, so the path stays empty and nothing
     * is filled.
     */
    public final int orientation; // 0 -> to left,1 -> to up,2 -> to right,3 -> to down
    public Path path;

    public TriangleDrawable(@ColorInt int color,int orientation) {
        super();
        clearColor = 0;
        paint.setColor(color);
        this.orientation = orientation;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(clearColor);

        // Covers a draw that happens before any bounds change has built the path.
        if (path == null) {
            updatePath(getBounds());
        }

        canvas.drawPath(path, paint);
    }

    /**
     * Coordinates are measured from the origin using only the width and height. For example, with
     * bounds of 40 by 20 and orientation 0, the points are (40,20), (0,10) and (40,0), so the tip
     * sits at the middle of the left edge.
     */
    public final synchronized void updatePath(Rect bounds) {
        path = new Path();

        switch (orientation)
        {
            case 0: {
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
            }
            break;
            case 1: {
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
            }
            break;
            case 2: {
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
            }
            break;
            case 3: {
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
            }
            break;

        }

        path.close();
    }

    @Override
    public int getOpacity() {
        if (paint.getColorFilter() != null) {
            return PixelFormat.TRANSLUCENT;
        }

        // The top byte of the color is its alpha. For example, 0x80FF0000 gives 128, which falls
        // through to TRANSLUCENT.
        switch (paint.getColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;
        }

        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
