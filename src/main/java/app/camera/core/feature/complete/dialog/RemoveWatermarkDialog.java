/*
 * Dialog fragment offering two ways to remove the watermark. The positive button runs the
 * onConfirm callback and the negative button runs onUpgrade. The callbacks must be set by the
 * caller before a tap. Either button also closes the dialog, as AlertDialog buttons do.
 */
package app.camera.core.feature.complete.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.shuizhuxjandroid.cameraaccts.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Asks how to remove the watermark: for free (confirm) or by upgrading (upgrade). */
public final class RemoveWatermarkDialog extends DialogFragment {
    /**
     * Kotlin function callbacks. Either may stay null, in which case its button only closes the
     * dialog.
     */
    private Function0<Unit> onConfirm;
    private Function0<Unit> onUpgrade;

    public void setOnConfirm(Function0<Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setOnUpgrade(Function0<Unit> onUpgrade) {
        this.onUpgrade = onUpgrade;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.remove_watermark_message)
                .setPositiveButton(R.string.remove_watermark_free, (d, w) -> {
                    // Runs the free path. CompletePresenterImpl.confirmRemoveWatermark is the code
                    // that shows a rewarded ad for it.
                    if (onConfirm != null) onConfirm.invoke();
                })
                .setNegativeButton(R.string.remove_watermark_upgrade, (d, w) -> {
                    if (onUpgrade != null) onUpgrade.invoke();
                })
                .create();
    }
}
