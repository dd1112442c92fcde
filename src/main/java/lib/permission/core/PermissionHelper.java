package lib.permission.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks the system for runtime permissions on behalf of an activity. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper();
    }

    /** The answer comes to the activity with requestCode; a permission without a name can't be asked for. */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> named = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) named.add(permission);
        }
        if (!named.isEmpty()) ActivityCompat.requestPermissions(activity, named.toArray(new String[0]), requestCode);
    }
}
