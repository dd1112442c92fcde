/*
 * Stand-in for the rewarded-ad SDK's helper (not rebuilt): no ad network. A shown ad is a placeholder
 * that reports shown, rewarded and dismissed at once; a preload only remembers the unit.
 */
package app.base.core.common.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import lib.ads.core.listener.RewardAdListener;
import lib.ads.core.reward.RewardItem;

public final class AdHelper {
    private static final Set<String> preloaded = new HashSet<>();

    private AdHelper() {
    }

    public static void preload(String unit) {
        preloaded.add(unit);
    }

    public static Boolean show(String params, String unit, RewardAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShown();
            listener.onRewarded(new RewardItem(unit));
            listener.onAdDismissed();
        });
        return Boolean.TRUE;
    }
}
