package app.gallery.core.ui.picker;

/** The picker's crop for camera shots: none (the shot keeps its ratio). */
public class CameraCropper {
}
