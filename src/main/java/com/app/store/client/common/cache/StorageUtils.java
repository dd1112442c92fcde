package com.app.store.client.common.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class StorageUtils {
    static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** The app's external cache folder, or its internal one when there is none. */
    static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
