/*
 * Shows a toast with the given text and duration on the given context.
 */
package appkit.common.core.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
