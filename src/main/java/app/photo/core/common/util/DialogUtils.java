/*
 * Dismisses a dialog only when it is showing and its host activity is neither finishing nor
 * destroyed.
 */
package app.photo.core.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/** Dismisses dialogs without failing when their window or activity is already gone. */
public final class DialogUtils {
    private DialogUtils() {}

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        // The dialog's context may wrap the activity, so the wrapper chain is unwrapped until an
        // Activity or a non-wrapper is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Dismissing while the activity is finishing or destroyed is skipped, because its window
        // may already be gone.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.dismiss();
    }
}
