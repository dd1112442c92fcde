package app.compat.core;

import android.app.Activity;
import android.view.View;

import app.screen.notch.NotchUtils;

/** Keeps a page's top clear of the display cutout (notch). */
public final class FilterItem {
    private FilterItem() {
    }

    public static void adjust(Activity activity, View view) {
        if (view == null) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + NotchUtils.getNotchHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
