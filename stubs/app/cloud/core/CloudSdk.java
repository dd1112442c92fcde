// Stand-in for the cloud-control and analytics SDK (outside service): no server, so each attribute
// reads as the caller's default; reported events go to the log.
package app.cloud.core;

import android.os.Bundle;
import android.util.Log;

public final class CloudSdk {
    private CloudSdk() {}

    public static String getCloudAttribute(String key, String defaultValue) {
        return defaultValue;
    }

    public static void reportEvent(String sdk, int eventId, Bundle params) {
        Log.i("CloudSdk", sdk + " " + eventId + " " + params);
    }
}
