/*
 * Stand-in for the analytics SDK's settings-change logger (com.camera.app.feature.analytics.Analytics),
 * which no registry serves: it writes each change to the log instead of sending it.
 */
package com.camera.app.feature.analytics;

import android.util.Log;

public final class Analytics {
    private Analytics() {
    }

    public static void logStringChange(String name, String from, String to) {
        Log.d("Analytics", name + ": " + from + " -> " + to);
    }

    public static void logBooleanChange(String name, boolean from, boolean to) {
        Log.d("Analytics", name + ": " + from + " -> " + to);
    }

    public static void logIntChange(String name, int from, int to) {
        Log.d("Analytics", name + ": " + from + " -> " + to);
    }
}
