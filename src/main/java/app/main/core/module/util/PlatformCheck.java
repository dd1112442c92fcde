package app.main.core.module.util;

import android.os.Build;

/** Whether the system reports display cutouts (notches), Android 9 and later. */
public final class PlatformCheck {
    public static final PlatformCheck instance = new PlatformCheck();

    private PlatformCheck() {
    }

    public boolean supportsDisplayCutout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
