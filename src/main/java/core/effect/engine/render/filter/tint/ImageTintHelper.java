/*
 * Tints an ImageView's image with one colour through ImageViewCompat; a null view is ignored.
 */
package core.effect.engine.render.filter.tint;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/** Tints an icon with one colour. */
public final class ImageTintHelper {
    private ImageTintHelper() {
    }

    public static void tint(ImageView view, int color) {
        if (view != null) ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }
}
