package lib.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Checks runtime permissions of a context, and asks the system for them on behalf of an activity. */
public final class PermissionHelper {
    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    /** The answer comes to the activity with requestCode; a permission without a name can't be asked for. */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> named = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) named.add(permission);
        }
        if (!named.isEmpty()) ActivityCompat.requestPermissions(activity, named.toArray(new String[0]), requestCode);
    }

    public PermissionResult check(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionResult.GRANTED : PermissionResult.DENIED;
    }
}
