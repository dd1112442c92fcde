package com.app.core.module.material.download;

import android.content.Context;

import java.io.File;

/** Where a material download is stored: one folder a material type, one file a material. */
public final class DownloadPaths {
    public static String getDownloadFilePath(Context context, int type) {
        File dir = new File(new File(context.getFilesDir(), "material"), String.valueOf(type));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadFileName(String materialId, int type) {
        return materialId + "_" + type;
    }
}
