package lib.feature.common.ui.router;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Opens the app's pages by their numeric page code (the home tools and the works page call it).
 * Each code's screen is added to {@link #intentFor} as that screen comes into the build; a code whose
 * screen is not there opens nothing.
 * <ul>
 *   <li>10004: filter categories (FilterCategoryActivity, whose RouteRequest carries 10004)</li>
 *   <li>10014: the home tools' frame screen (PhotoFrameActivity, over the frame list and NinePatchFrameView)</li>
 *   <li>10006: the works page's grid; 10009, 10010, 10011: home tools (top, scope, rotate)</li>
 *   <li>0: through {@link Companion#launch}, the page that makes a new work: the template list
 *   (TemplateListActivity, whose page is "create_page_more")</li>
 * </ul>
 */
public final class PageRouter {
    public static final Companion Companion = new Companion();

    /** The extra that names the caller, as the pages read it. */
    public static final String EXTRA_FROM = "form_source";

    private PageRouter() {
    }

    /** The intent that shows the page of {@code code}, or null when that page is not in the build. */
    @Nullable
    static Intent intentFor(Activity activity, int code) {
        switch (code) {
            case 10004:
                return new Intent(activity, quasanix.FilterCategoryActivity.class);
            case 10014:
                return new Intent(activity, com.app.camera.base.edit.frame.PhotoFrameActivity.class);
            default:
                return null;
        }
    }

    public static final class Companion {
        Companion() {
        }

        /** Opens the page of {@code code}; returns false when no page has that code. */
        public final boolean open(Activity activity, String from, int code) {
            Intent intent = intentFor(activity, code);
            if (intent == null) return false;
            activity.startActivity(intent.putExtra(EXTRA_FROM, from));
            return true;
        }

        /** Starts a new work from {@code code}'s page (0: the default one). */
        public final boolean launch(Activity activity, String from, int code) {
            if (code == 0) {
                activity.startActivity(new Intent(activity, quasanix.TemplateListActivity.class).putExtra(EXTRA_FROM, from));
                return true;
            }
            return open(activity, from, code);
        }
    }
}
