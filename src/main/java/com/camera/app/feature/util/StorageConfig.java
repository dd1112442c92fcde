package com.camera.app.feature.util;

import android.os.StatFs;

/**
 * The custom storage root the user chose for photos (null: the default folders).
 */
public final class StorageConfig {
    public static String path;

    /** Bytes free on the volume of path (0 when it cannot be read). */
    public static long getSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
