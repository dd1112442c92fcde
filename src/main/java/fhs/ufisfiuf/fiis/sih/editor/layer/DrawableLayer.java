/*
 * Wraps an Android Drawable as an ImageSource layer, sized by its intrinsic width and height and
 * drawn through the layer's transform matrix.
 */
package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableLayer extends ImageSource {
    public Rect bounds;
    public Drawable drawable;

    public DrawableLayer(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are fixed here in layer-local coordinates from the intrinsic size; a drawable
        // without an intrinsic size reports -1, which gives an empty rect.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, int layer) {
        canvas.save();
        // The layer matrix maps the local bounds onto the canvas, and save and restore keep that
        // transform out of later draws.
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }
}
