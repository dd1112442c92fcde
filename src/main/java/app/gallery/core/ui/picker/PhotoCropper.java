package app.gallery.core.ui.picker;

/** The picker's crop for photos: a square. */
public class PhotoCropper {
}
