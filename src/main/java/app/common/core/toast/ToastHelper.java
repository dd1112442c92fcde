/*
 * Shows toasts through the application context, so a toast never keeps an activity context.
 * showText is the short-duration form of show.
 */
package app.common.core.toast;

import android.content.Context;
import android.widget.Toast;

/** Toasts with the app's context. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
