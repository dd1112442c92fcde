/*
 * Builds the prompt as an AlertDialog from the arguments that create stores in a Bundle, so the
 * text, the type and the touch-outside flag survive if the fragment is recreated. cancelable is
 * set on the fragment itself.
 */
package app.common.core.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A prompt with a title, a summary and two buttons: "done" hands its action (the type it was made
 * with: 0 leave, 1 app details, 2 folder picker, 3 settings) to the listener, "cancel" only closes.
 */
public class ExitDialog extends DialogFragment {
    public interface Listener {
        void onPermissionAction(int action);
    }

    private Listener listener;

    /**
     * cancelable governs cancelling through DialogFragment, while cancelOnTouchOutside is stored
     * and applied to the AlertDialog in onCreateDialog.
     */
    public static ExitDialog create(Context context, String title, String summary, int type, String done, String cancel,
                                    boolean cancelable, boolean cancelOnTouchOutside) {
        ExitDialog dialog = new ExitDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putInt("type", type);
        args.putString("done", done);
        args.putString("cancel", cancel);
        args.putBoolean("outside", cancelOnTouchOutside);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without create.
        Bundle args = requireArguments();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("summary"))
                .setPositiveButton(args.getString("done"), (d, w) -> {
                    // The type int is passed on unchanged and the listener decides what it means.
                    // With no listener set, done only closes the dialog.
                    if (listener != null) listener.onPermissionAction(args.getInt("type"));
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
        return dialog;
    }
}
