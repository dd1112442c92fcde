/*
 * Loads the picker's albums once per page and drives the grid and the album list from the result.
 * onStart runs the MediaStore read on a background thread and applies the result on the UI thread.
 * The album list gets every album, the grid gets the images of the first (all-images) album, and
 * the empty or content view is shown. onPositionChanged later refills the same AlbumData's items
 * for the chosen album, and reset clears the data so the next onStart loads again.
 */
package app.album.core.picker.data;

import app.album.core.picker.contract.AlbumListView;
import app.album.core.picker.model.Album;
import app.album.core.picker.model.AlbumData;
import app.album.core.picker.view.AlbumGridView;
import app.album.core.picker.view.AlbumPickerPresenter;
import app.album.core.picker.view.AlbumPreviewPresenter;

import bolts.Task;

/**
 * The picker's presenter: loads the albums in the background when the page starts (once), hands
 * them to the album list view and the images to the grid, and switches the grid to the album at a
 * position.
 */
public final class AlbumLoadPresenter implements AlbumPickerPresenter {
    private final AlbumListView source;
    private final AlbumGridView albumsView;
    private final AlbumPreviewPresenter itemsView;
    private final String allTitle;
    /**
     * Null until a load succeeds; its items list is refilled in place whenever another album is
     * chosen.
     */
    private AlbumData data;
    /**
     * True from the start of a load until its result is applied, so a second onStart in between
     * does nothing.
     */
    private boolean loading;

    public AlbumLoadPresenter(AlbumListView source, AlbumGridView albumsView, AlbumPreviewPresenter itemsView, String allTitle) {
        this.source = source;
        this.albumsView = albumsView;
        this.itemsView = itemsView;
        this.allTitle = allTitle;
    }

    @Override
    public void onStart() {
        if (data != null || loading) return;
        loading = true;
        albumsView.showProgress();
        // The one-slot array carries the binder's result out of the lambda; this relies on load
        // calling the binder before it returns, as MediaStoreAlbums does.
        Task.callInBackground(() -> {
            AlbumData[] out = new AlbumData[1];
            source.load(allTitle, d -> out[0] = d);
            return out[0];
        }).continueWith(task -> {
            loading = false;
            albumsView.hideProgress();
            // A failed load leaves data null, so the next onStart tries again.
            if (task.isFaulted()) {
                albumsView.showEmpty();
                return null;
            }
            data = task.getResult();
            albumsView.setAlbums(data.albums);
            itemsView.setAlbumName(allTitle);
            itemsView.onItemsLoaded(data.items);
            if (data.items.isEmpty()) {
                albumsView.hideContent();
                albumsView.showEmpty();
            } else {
                albumsView.hideEmpty();
                albumsView.showContent();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onPositionChanged(int position) {
        // Does nothing before the first load or for an index outside the album list.
        if (data == null || position < 0 || position >= data.albums.size()) return;
        Album album = data.albums.get(position);
        // loadFolder rewrites data.items to that bucket's images, which the grid then takes; index
        // 0 is the all-images album.
        source.loadFolder(data, album.getBucketId());
        itemsView.onItemsLoaded(data.items);
    }

    @Override
    public boolean isLoaded() {
        return data != null;
    }

    /** Loads again on the next start. */
    public void reset() {
        data = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }
}
