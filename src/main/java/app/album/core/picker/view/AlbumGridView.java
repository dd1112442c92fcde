/*
 * BaseView contract for an album grid. It toggles the empty, progress and content states, and
 * adds, removes, replaces or clears albums. It also signals that the underlying data changed.
 */
package app.album.core.picker.view;

import app.album.core.picker.model.Album;

import app.common.core.mvp.view.BaseView;

import java.util.List;

public interface AlbumGridView extends BaseView {
    void showEmpty();

    void hideEmpty();

    void addAlbum(Album album);

    void removeAlbum(Album album);

    void showProgress();

    void hideProgress();

    void setAlbums(List<? extends Album> albums);

    void showContent();

    void hideContent();

    void notifyDataChanged();

    void clearAlbums();
}
