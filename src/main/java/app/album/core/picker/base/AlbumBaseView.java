package app.album.core.picker.base;

/**
 * Base of the picker's view contracts.
 */
public interface AlbumBaseView {
}
