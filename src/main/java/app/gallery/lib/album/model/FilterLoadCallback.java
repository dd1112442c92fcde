package app.gallery.lib.album.model;

import android.app.Activity;

/**
 * One picked image handed from the picker (or the crop screen) to whoever asked for it: its path,
 * the activity it was picked in, and the path it replaces when the caller gave a selection.
 */
public class FilterLoadCallback {
    public final Activity activity;
    public String path;
    public String selectedPath;

    public FilterLoadCallback(Activity activity) {
        this.activity = activity;
    }

    public final void setSelectedPaths(String selectedPath) {
        this.selectedPath = selectedPath;
    }
}
