package app.filter.engine.gpu.core.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.gpu.image.lib.core.filter.base.DrawFilter;

/** Makes the GL filter of a filter-list entry. */
public final class FilterManager {
    public static final FilterManager INSTANCE = new FilterManager();
    public static final int NO_FILTER_ID = 200070;

    private FilterManager() {
    }

    /** The entry's lookup filter; null for "no filter" or when its lookup image can't be read. */
    public DrawFilter createFilter(Context context, MediaSource source) {
        if (source == null || source.id == NO_FILTER_ID || source.path == null) {
            return null;
        }
        Bitmap lut = BitmapFactory.decodeFile(source.path);
        return lut == null ? null : new LookupFilter(lut);
    }
}
