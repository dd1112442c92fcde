/*
 * Chooses how to respond to a cutout failure, based on flags stored in "crop_failed_sp".
 */
package app.photo.camera.core.cutout.segment;

import androidx.fragment.app.FragmentActivity;

import com.filter.camera.common.pref.CommonSharedPrefs;

import kotlin.Unit;

public final class CropFailedHelper {
    public static final CropFailedHelper instance = new CropFailedHelper();

    public final void show(FragmentActivity activity, ConfirmCallback callback) {
        if (activity == null) {
            return;
        }

        // The first failure (the flag defaults to true) clears the flag and runs the callback at
        // once, with no UI. A later failure shows the toast if never-show was saved, and otherwise
        // the dialog, whose guide action forwards to the callback.
        boolean firstFailed = CommonSharedPrefs.getBoolean("crop_failed_sp", activity, "first_failed", true);
        if (firstFailed) {
            CommonSharedPrefs.putBoolean("crop_failed_sp", activity, "first_failed", false);
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (CommonSharedPrefs.getBoolean("crop_failed_sp", activity, "never_show", false)) {
            new CropFailedToast().showIn(activity);
        } else {
            CropFailedDialog dialog = new CropFailedDialog();
            dialog.setCallback(() -> {
                if (callback != null) {
                    callback.onConfirm();
                }
                return Unit.INSTANCE;
            });
            dialog.showIn(activity);
        }
    }
}
