package app.core.common.device.display;

/**
 * Whether the wallpaper guide uses the upward arrow layout of older systems (off unless set).
 */
public final class FilterItem {
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
