package common.foundation.app.support.device;

/** Whether the screen has a notch, as the splash measured it. */
public final class NotchState {
    private static volatile boolean notch;

    private NotchState() {
    }

    public static void update(boolean hasNotch) {
        notch = hasNotch;
    }
}
