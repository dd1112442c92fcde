package app.gallery.lib.album.model;

/**
 * Hears a tap on an item of an album list.
 */
public interface AlbumListener {
    void onItemClick(int position);
}
