package core.common.base.app.model.filter;

import app.filter.engine.gpu.core.source.MediaSource;

/** A row of the camera's filter strip: the filter and its category. */
public class FilterEntry {
    public final String category;
    public final MediaSource item;
    public final boolean enabled;

    public FilterEntry(String category, MediaSource item, boolean enabled) {
        this.category = category;
        this.item = item;
        this.enabled = enabled;
    }
}
