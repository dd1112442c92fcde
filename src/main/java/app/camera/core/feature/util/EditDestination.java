package app.camera.core.feature.util;

/** Where a photo picked from the saved page goes next; the editor unless set otherwise. */
public final class EditDestination {
    public static final EditDestination INSTANCE = new EditDestination();
    private final String destination = "edit";

    private EditDestination() {
    }

    public String current() {
        return destination;
    }
}
