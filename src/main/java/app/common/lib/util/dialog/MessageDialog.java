/*
 * An AlertDialog whose OK and Cancel buttons use the platform's labels and pass taps to an
 * optional listener.
 */
package app.common.lib.util.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A message with an icon, OK and cancel; the listener hears which one was chosen. */
public final class MessageDialog extends AlertDialog {
    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    private Listener listener;

    public MessageDialog(Context context) {
        super(context);
        // Both lambdas read the field only when tapped, so a listener set after construction is
        // still called. With no listener, the buttons just close the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (listener != null) listener.onConfirm();
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
