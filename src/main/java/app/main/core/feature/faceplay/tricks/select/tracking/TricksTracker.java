/*
 * Sends one click event on fun_list_page for each user action on the tricks page. Each event
 * carries the action, the page's function type and the trick's title.
 */
package app.main.core.feature.faceplay.tricks.select.tracking;

import common.foundation.app.support.analytics.EventTracker;

import app.main.core.feature.faceplay.tricks.select.TricksItem;

/** Reports what the user does on the tricks page, under the page's function type. */
public final class TricksTracker {
    /**
     * Empty until setExtraType is called, and that empty value is reported as is.
     */
    private String extraType = "";

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }

    private void report(String action, TricksItem item) {
        // A null item is reported with a null title.
        EventTracker.trackClick("fun_list_page", action, extraType, item == null ? null : item.getTitle());
    }

    public void onItemChanged(TricksItem item) {
        report("item", item);
    }

    public void onTransformClicked(TricksItem item) {
        report("transform", item);
    }

    public void onTransformStarted(TricksItem item) {
        report("transform_start", item);
    }

    public void onPreviewBack(TricksItem item) {
        report("back", item);
    }

    public void onExit(TricksItem item) {
        report("system_back", item);
    }
}
