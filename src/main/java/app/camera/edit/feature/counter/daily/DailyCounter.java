/*
 * Keeps per-key counters in the private daily_counter preferences file, adding today's local date
 * as yyyyMMdd to every key. A new day reads a fresh key and so counts from zero, while earlier
 * days' entries stay stored and are not read again.
 */
package app.camera.edit.feature.counter.daily;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Counts per key that start again at zero each day: the key is stored with today's date. */
public final class DailyCounter {
    private static final String FILE = "daily_counter";

    private DailyCounter() {
    }

    public static int getCount(Context context, String key) {
        return prefs(context).getInt(key + today(), 0);
    }

    public static void increment(Context context, String key) {
        // Reads the current count and writes that value plus one with apply(), which saves in the
        // background.
        prefs(context).edit().putInt(key + today(), getCount(context, key) + 1).apply();
    }

    public static void reset(Context context, String key) {
        prefs(context).edit().remove(key + today()).apply();
    }

    private static String today() {
        // Locale.US keeps the date digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
