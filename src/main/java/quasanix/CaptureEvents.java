package quasanix;

/** Key events of the camera screen: 0 left, 1 right, 2 up, 3 down, any other: focus. */
public final class CaptureEvents {
    private CaptureEvents() {
    }

    public interface Listener {
        void onDirectionKey(int keyCode);
    }
}
