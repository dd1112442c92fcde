package app.feature.main.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.base.main.exitdialog.ConfirmDialog;

/** The preview's leave prompt. */
public final class PreviewHelper {
    public static final PreviewHelper INSTANCE = new PreviewHelper();

    private PreviewHelper() {
    }

    /**
     * Asks before an unsaved result is left: save runs onSave, leave runs onDismiss. Returns whether
     * the prompt took the back press (false once a save was asked for, or without an activity).
     */
    public boolean showExitDialog(Activity activity, FragmentManager manager, boolean isPremium, boolean saved,
            Runnable onDismiss, View.OnClickListener onSave) {
        if (activity == null || saved || manager.isStateSaved()) {
            return false;
        }
        ConfirmDialog dialog = ConfirmDialog.create(activity, activity.getString(R.string.baby_exit_title),
                activity.getString(R.string.baby_exit_message), 0, activity.getString(R.string.baby_exit_save),
                activity.getString(R.string.baby_exit_leave), true, false);
        dialog.setListener(which -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onSave.onClick(null);
            } else {
                onDismiss.run();
            }
        });
        dialog.show(manager, "preview_exit");
        return true;
    }
}
