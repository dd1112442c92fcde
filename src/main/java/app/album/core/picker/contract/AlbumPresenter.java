/*
 * Contract for a presenter that exposes its media items and count, clears them, and answers
 * whether an album name exists. It shows or hides itself and accepts a VisibilityListener.
 */
package app.album.core.picker.contract;

import app.album.core.picker.model.MediaItem;

import java.util.List;

public interface AlbumPresenter {
    void setVisibilityListener(VisibilityListener listener);

    List<MediaItem> getItems();

    int getCount();

    void clear();

    boolean hasAlbum(String name);

    void show();

    void hide();
}
