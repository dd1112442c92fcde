package app.gpu.render.gl.engine.filter;

import android.content.Context;

import java.io.File;

import app.filter.engine.gpu.core.source.MediaSource;
import app.gpu.image.lib.core.filter.base.DrawFilter;

/** The filters by id: a downloaded filter's lookup image is files/filters/<id>.png. */
public final class FilterManager {
    private FilterManager() {
    }

    public static final class Registry {
        private static final Registry INSTANCE = new Registry();
        /** The id of "no filter". */
        public final int defaultId = app.filter.engine.gpu.core.source.FilterManager.NO_FILTER_ID;

        public static Registry get() {
            return INSTANCE;
        }

        /** The filter of {@code id}, or null when it is not on the device. */
        public static DrawFilter find(Context context, int id) {
            File lookup = new File(new File(context.getFilesDir(), "filters"), id + ".png");
            return app.filter.engine.gpu.core.source.FilterManager.INSTANCE.createFilter(context,
                    new MediaSource(id, 0, "", lookup.getPath()));
        }
    }
}
