/*
 * Contract exposing a presenter, an item count, a list view, and refresh and release actions.
 */
package app.album.core.picker.contract;

public interface AlbumDisplay {
    AlbumPresenter getPresenter();

    int getItemCount();

    AlbumListView getListView();

    void refresh();

    void release();
}
