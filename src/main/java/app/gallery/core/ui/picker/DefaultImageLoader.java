package app.gallery.core.ui.picker;

/** The picker's thumbnail loading as the album picker does it by default. */
public class DefaultImageLoader {
}
