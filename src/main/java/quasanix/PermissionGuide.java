package quasanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.shuizhuxjandroid.cameraaccts.R;

/** Tells the user which permissions a feature needs and leads to the app's system settings to grant them. */
public final class PermissionGuide {
    private PermissionGuide() {
    }

    /** type names the feature (4: paying); text replaces the standard message when it is not empty. */
    public static void show(Activity activity, int type, String text, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(text) ? activity.getString(R.string.permission_guide_message) : text)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.permission_guide_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
