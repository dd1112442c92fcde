/*
 * On every broadcast, whatever the intent, clears the stored base URI in camera preferences and
 * then refreshes the storage configuration for the given context.
 */
package app.camera.main.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.camera.app.feature.util.CameraPreferences;
import com.camera.app.feature.util.StorageConfig;

public class AppEventReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        CameraPreferences.getInstance().setBaseUri(null);
        StorageConfig.update(context);
    }
}
