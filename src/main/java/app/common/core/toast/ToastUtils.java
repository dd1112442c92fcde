/*
 * Thin wrappers over Toast.makeText that use the caller's own context. The int overloads take a
 * string resource id, and the overloads without a duration use LENGTH_SHORT. show(int) only
 * forwards to showToast.
 */
package app.common.core.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
