/*
 * Keeps a single lazily created wrapper around the collage_prefs settings file and reads the user
 * tag from it.
 */
package app.photo.collage.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The collage screens' settings; the user tag goes with their reports. */
public final class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("collage_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two first calls from creating two instances. The application context
     * keeps an activity from being held.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String getUserTag() {
        // Returns an empty string when no tag is stored.
        return prefs.getString("user_tag", "");
    }
}
