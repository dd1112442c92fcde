/*
 * Writes debug-level messages to Android's log under the given tag.
 */
package com.camera.app.feature.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
