/*
 * Callbacks the presenter makes on the music photo screen: the loaded list or an empty or
 * network-error state, the item to play or that changed, and short messages.
 */
package app.music;

import java.util.List;

import com.filter.camera.base.mvp.BaseView;

/** The music photo screen as its presenter drives it. */
public interface MusicView extends BaseView {
    void onItemSelected(MusicItem item, int position);

    void onPlayItem(MusicItem item);

    void showConfirmDialog();

    void onItemFavorite(MusicItem item);

    void onItemUpdated(MusicItem item);

    void onItemsLoaded(List<? extends MusicItem> items);

    void hideErrorLayout();

    void showNetworkError();

    void showEmptyState();

    void showToast(String message);
}
