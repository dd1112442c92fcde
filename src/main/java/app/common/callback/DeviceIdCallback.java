package app.common.callback;

/** Called when a guide step (or the template list it waits for) is dismissed. */
public interface DeviceIdCallback {
    void onCall(Object value);
}
