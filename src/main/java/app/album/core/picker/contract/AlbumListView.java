/*
 * Contract for a view holding albums, media items and the selected subset. It loads content under
 * a title through an AlbumBinder, selects an album by name, and loads one folder by its long
 * bucket id.
 */
package app.album.core.picker.contract;

import app.album.core.picker.model.Album;
import app.album.core.picker.model.AlbumData;
import app.album.core.picker.model.MediaItem;

import java.util.List;

public interface AlbumListView {
    List<Album> getAlbums();

    List<MediaItem> getMediaItems();

    List<MediaItem> getSelectedItems();

    void load(String title, AlbumBinder binder);

    void select(String album);

    void loadFolder(AlbumData info, long bucketId);
}
