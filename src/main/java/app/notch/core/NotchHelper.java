/*
 * Adds the display cutout height to a view's top padding, keeping the other three sides, and does
 * nothing if the view is null or the fragment has no activity.
 */
package app.notch.core;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.screen.notch.NotchUtils;

/** Moves a screen's top bar below the display cutout. */
public final class NotchHelper {
    private NotchHelper() {
    }

    public static void adjust(Fragment fragment, View view) {
        if (view == null || fragment.getActivity() == null) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + NotchUtils.getNotchHeight(fragment.getActivity()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
