package common.feature.app.main.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Per-launch start-up: counts the launches that passed the splash (read by isFirstLaunch). */
public final class LaunchInitializer {
    private static final String PREFS = "launch";
    private static final String COUNT = "count";
    private static boolean ran;

    private LaunchInitializer() {
    }

    public static synchronized void run(Activity activity) {
        if (ran) return;
        ran = true;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(COUNT, prefs.getInt(COUNT, 0) + 1).apply();
    }

    /** True until a second launch has run start-up. */
    public static boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(COUNT, 0) <= 1;
    }
}
