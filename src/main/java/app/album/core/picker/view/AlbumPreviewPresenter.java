/*
 * BaseView contract that takes an album name and receives loaded items as a list of any MediaItem
 * subtype. It also selects items from a starting index.
 */
package app.album.core.picker.view;

import app.album.core.picker.model.MediaItem;

import app.common.core.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface AlbumPreviewPresenter extends BaseView {
    void setAlbumName(String name);

    void onItemsLoaded(List<? extends MediaItem> items);

    void selectItems(ArrayList<MediaItem> items, int currentIndex);
}
