/*
 * Keeps every dialog setting in the fragment arguments, so onCreateDialog can rebuild the same
 * AlertDialog after the fragment is recreated. The listener lives only in a field and is not
 * restored that way, so after recreation answers go nowhere until setListener is called again.
 */
package app.camera.base.main.exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A question with two answers. The positive button reports -1 (DialogInterface.BUTTON_POSITIVE),
 * the negative one reports the dialog's type.
 */
public final class ConfirmDialog extends DialogFragment {
    public interface Listener {
        void onDialogResult(int which);
    }

    private Listener listener;

    /**
     * Cancelable is applied to the fragment at once. Cancel-on-touch-outside is stored and applied
     * to the dialog once it exists.
     */
    public static ConfirmDialog create(Activity activity, String title, String content, int type,
            String positive, String negative, boolean cancelable, boolean cancelOnTouchOutside) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("type", type);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putBoolean("touch_outside", cancelOnTouchOutside);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setPositiveButton(args.getString("positive"), (d, w) -> report(DialogInterface.BUTTON_POSITIVE))
                .setNegativeButton(args.getString("negative"), (d, w) -> report(args.getInt("type")))
                .create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("touch_outside"));
        return dialog;
    }

    private void report(int which) {
        // Answers given before setListener, or with no listener set, are dropped.
        if (listener != null) listener.onDialogResult(which);
    }
}
