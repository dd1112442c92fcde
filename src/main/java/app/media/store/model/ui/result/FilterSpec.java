/*
 * Holds an enabled flag and two DrawFilter references, either possibly null, and decodes capture
 * bytes into a Bitmap with BitmapFactory. It runs no filter itself; callers read the filters and
 * apply them.
 */
package app.media.store.model.ui.result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.gpu.image.lib.core.filter.base.DrawFilter;

/** How a capture is to be developed: decoded, then run through up to two filters. */
public final class FilterSpec {
    private final boolean enabled;
    private final DrawFilter firstFilter;
    private final DrawFilter secondFilter;

    public FilterSpec(boolean enabled, DrawFilter firstFilter, DrawFilter secondFilter) {
        this.enabled = enabled;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Bitmap decode(byte[] bytes) {
        // Null bytes give null, and BitmapFactory also returns null for bytes it cannot decode.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public DrawFilter getFirstFilter() {
        return firstFilter;
    }

    public DrawFilter getSecondFilter() {
        return secondFilter;
    }
}
