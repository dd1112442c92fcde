package app.gallery.core.ui.picker;

/** The picker's error handling as the album picker does it by default. */
public class DefaultErrorHandler {
}
