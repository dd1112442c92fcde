/*
 * Builds each tinted drawable once per (drawable, colour) pair and keeps it in a static map. Every
 * call returns a new mutated copy made from the cached drawable's constant state, so callers can
 * change their copy without touching the cached one or each other's. The map is never evicted.
 */
package core.common.base.app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.HashMap;
import java.util.Map;

/** Drawables tinted with a colour, made once per pair. */
public final class AdCache {
    private static final Map<Long, Drawable> cache = new HashMap<>();

    private AdCache() {
    }

    public static Drawable loadDrawable(Context context, int drawableRes, int colorRes) {
        // Packs both ids into one long key: drawableRes fills the high 32 bits and colorRes the
        // low 32. The mask stops a negative colorRes from sign-extending over the high half, so
        // ids 1 and 2 give 0x1_00000002.
        long key = ((long) drawableRes << 32) | (colorRes & 0xFFFFFFFFL);
        Drawable drawable = cache.get(key);
        if (drawable == null) {
            // mutate() comes before tinting so that setTint changes only this instance and not the
            // state shared by other users of the resource.
            drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
            cache.put(key, drawable);
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // When the drawable has no constant state, the cached instance itself is returned.
        return state != null ? state.newDrawable(context.getResources()).mutate() : drawable;
    }
}
