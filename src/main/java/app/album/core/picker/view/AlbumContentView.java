/*
 * Extends AlbumBaseView with a progress indicator, access to the host Activity, and an item-click
 * callback that carries the item and its index. It also has an album-name setter, a setter for a
 * list of untyped items, and a selection that starts at a given index.
 */
package app.album.core.picker.view;

import android.app.Activity;

import app.album.core.picker.base.AlbumBaseView;
import app.album.core.picker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public interface AlbumContentView extends AlbumBaseView {
    void showProgress();

    Activity getActivity();

    void onItemClick(MediaItem item, int index);

    void setAlbumName(String name);

    void setItems(List<Object> items);

    void selectItems(ArrayList<MediaItem> items, int currentIndex);
}
