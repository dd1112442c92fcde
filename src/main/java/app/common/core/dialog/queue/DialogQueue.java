package app.common.core.dialog.queue;

import android.app.Dialog;

import java.util.ArrayDeque;

/** Shows dialogs one at a time: a dialog asked for while another shows waits until it is dismissed. */
public final class DialogQueue {
    private static final ArrayDeque<Dialog> waiting = new ArrayDeque<>();
    private static Dialog showing;

    private DialogQueue() {
    }

    public static void show(Dialog dialog) {
        if (showing != null && showing.isShowing()) {
            waiting.add(dialog);
            return;
        }
        showing = dialog;
        dialog.setOnDismissListener(d -> {
            showing = null;
            Dialog next = waiting.poll();
            if (next != null) show(next);
        });
        dialog.show();
    }
}
