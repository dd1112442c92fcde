package app.common.lib.popup.queue;

import android.app.Dialog;

/** Shows dialogs one at a time: the next waits until the one showing is dismissed. */
public final class DialogQueue {
    private static final java.util.ArrayDeque<Dialog> waiting = new java.util.ArrayDeque<>();
    private static Dialog showing;

    private DialogQueue() {
    }

    public static void show(Dialog dialog) {
        waiting.add(dialog);
        if (showing == null || !showing.isShowing()) next();
    }

    private static void next() {
        showing = waiting.poll();
        if (showing != null) {
            showing.setOnDismissListener(d -> next());
            showing.show();
        }
    }
}
