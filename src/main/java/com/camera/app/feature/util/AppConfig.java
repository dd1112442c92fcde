package com.camera.app.feature.util;

import android.os.Build;

/**
 * How files are written on this device: through the document tree for a custom folder (Lollipop
 * on), and with the image size in MediaStore rows (Jelly Bean on).
 */
public final class AppConfig {
    public static boolean useSaf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean writeDimensions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
