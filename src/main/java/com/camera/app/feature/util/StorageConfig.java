package com.camera.app.feature.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

/**
 * The custom storage root the user chose for photos (null: the default folders).
 */
public final class StorageConfig {
    public static String path;
    /** The app's own folder, where files for the custom root are written before they are copied there. */
    public static String rootDir;

    /**
     * Reads the root again from the stored SD-card tree URI ("primary:" is internal storage, else
     * a volume id, mounted at /storage/<id> unless the system says where); null when none is stored.
     */
    public static void update(Context context) {
        path = null;
        rootDir = context.getFilesDir().getPath();
        String uri = CameraPreferences.getInstance().getBaseUri();
        if (uri == null || uri.isEmpty()) {
            return;
        }
        try {
            String docId = DocumentsContract.getTreeDocumentId(Uri.parse(uri));
            String volume = docId.substring(0, docId.indexOf(':'));
            path = "primary".equals(volume) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + volume;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // where the system has that card mounted, when it lists it
                for (StorageVolume mounted : context.getSystemService(StorageManager.class).getStorageVolumes()) {
                    if (volume.equals(mounted.getUuid()) && mounted.getDirectory() != null) path = mounted.getDirectory().getPath();
                }
            }
        } catch (RuntimeException e) {
            // not a tree URI
        }
    }

    /** Bytes free on the volume of path (0 when it cannot be read). */
    public static long getSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
