package app.common.core.util.device;

import android.content.Context;

import java.util.Locale;

public final class DisplayHelper {
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
