/*
 * Shows a dialog only when the activity behind its context is not finishing.
 */
package app.studio.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public final class DialogHelper {
    private DialogHelper() {
    }

    /** Shows the dialog unless the activity it belongs to is finishing. */
    public static void show(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps context wrappers until an Activity turns up or the chain ends; a base context
        // that is not an Activity skips the check, and the dialog is shown.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog.show();
    }
}
