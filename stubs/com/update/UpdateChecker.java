// Stand-in for the app-store update service: there is no update server, so a check always answers
// that this version is the latest, as a toast.
package com.update;

import android.content.Context;
import android.widget.Toast;

import com.shuizhuxjandroid.cameraaccts.R;

public final class UpdateChecker {
    private UpdateChecker() {
    }

    public static void check(Context context) {
        Toast.makeText(context, R.string.settings_latest_version, Toast.LENGTH_SHORT).show();
    }
}
