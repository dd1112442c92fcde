/*
 * Extends AlbumBaseView with loading albums, setting the album name, and selecting MediaItems from
 * a given starting index.
 */
package app.album.core.picker.view;

import app.album.core.picker.base.AlbumBaseView;
import app.album.core.picker.model.MediaItem;

import java.util.ArrayList;

public interface AlbumListPresenter extends AlbumBaseView {
    void loadAlbums();

    void setAlbumName(String name);

    void selectItems(ArrayList<MediaItem> items, int currentIndex);
}
