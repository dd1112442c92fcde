/*
 * Base class for filter download listeners. FilterManager.download posts progress, the finish, the
 * downloaded files or an error to it. The class holds the item given by setFilterItem and sends
 * analytics events; setFilterItem also restarts the clock that reportDownloadTime measures from.
 */
package core.effect.engine.render.filter.store;

import java.io.File;

import common.foundation.app.support.analytics.EventTracker;
import core.download.base.DownloadError;
import app.filter.engine.gpu.core.source.MediaSource;

/** What a filter download reports, on the main thread: progress, then finish and the files, or an error. */
public abstract class FilterLoadCallback {
    private MediaSource item;
    /**
     * Set at construction and reset by setFilterItem, so the measured time runs from the last item
     * assignment.
     */
    private long startTime = System.currentTimeMillis();

    public void onError(DownloadError error) {
        // An override that does not call super loses this event; the id is 0 when no item was set.
        EventTracker.trackEvent("filter_download_error", item == null ? 0 : item.id, error.code);
    }

    public abstract void onProgress(int value);

    public abstract void onFinish(DownloadError error);

    public abstract void onCancel();

    public abstract void onDownloaded(File manifestFile, File packFile);

    public void setFilterItem(MediaSource item) {
        this.item = item;
        startTime = System.currentTimeMillis();
    }

    public MediaSource getFilterItem() {
        return item;
    }

    /** The item's place in the filter list. */
    public int getPosition() {
        // Searches the full list from getFilters, whose type argument is ignored there, so the
        // result is -1 when the item is not in that list.
        return FilterManager.instance.getFilters(1).indexOf(item);
    }

    public void reportDownloadTime(long endTime) {
        EventTracker.trackEvent("filter_download_time", item == null ? 0 : item.id, endTime - startTime);
    }

    public void reportEvent(String page) {
        EventTracker.trackEvent("filter_download", page, item == null ? 0 : item.id);
    }
}
