package app.splash.limit;

import android.content.Context;

import common.ads.sdk.core.api.config.RemoteConfig;

/**
 * The splash ad's frequency cap: after an ad was shown, the next one may show only once the
 * interval "interval.millis.splash" of the remote config has passed (no interval: no cap).
 */
public final class SplashFrequency {
    private static final String PREFS = "splash_frequency";
    private static final String LAST_SHOWN = "last_shown";

    private SplashFrequency() {
    }

    public static boolean canShow(Context context) {
        Long interval = RemoteConfig.getLong("interval.millis.splash");
        if (interval == null || interval <= 0) return true;
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_SHOWN, 0);
        return System.currentTimeMillis() - last >= interval;
    }

    public static void recordShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(LAST_SHOWN, System.currentTimeMillis()).apply();
    }
}
