// Stand-in for the ad SDK's screen utility: the status bar's height, read from the system's
// status_bar_height dimension (0 without an activity).
package com.ads.sdk.core.util;

import android.app.Activity;
import android.content.res.Resources;

public final class AdSettings {
    private AdSettings() {
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
