/*
 * Picks one of two string resources and sets it on the given TextView.
 */
package common.feature.app.main.privacy;

import android.content.Context;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

/** Fills the privacy dialog's texts: 1 its title, 2 its body. */
public final class PrivacyTextFormatter {
    private PrivacyTextFormatter() {
    }

    public static void format(Context context, TextView view, int part) {
        if (context == null || view == null) return;
        // Any part but 1, e.g. 0 or 3, gets the body; null input returns early.
        view.setText(part == 1 ? R.string.splash_privacy_title : R.string.splash_privacy_text);
    }
}
