package app.common.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Status-bar helpers for full-screen pages. */
public final class FilterItem {
    private FilterItem() {}

    /** The status bar's height in pixels, 0 when the system doesn't say. */
    public static int getStatusBarHeight(Fragment fragment) {
        int id = fragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : fragment.getResources().getDimensionPixelSize(id);
    }

    /** Gives each view the status bar's height, so the page's content starts below it. */
    public static void adjustForStatusBar(Fragment fragment, View[] views) {
        int height = getStatusBarHeight(fragment);
        for (View view : views) {
            if (view != null) {
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        }
    }
}
