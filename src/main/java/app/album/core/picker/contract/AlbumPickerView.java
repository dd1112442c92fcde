/*
 * Contract for a picker that adds and removes MediaItems from its selection, reports the selected
 * count and whether it is full, and clears the selection. It can show items from a starting index
 * under a title, or show a preview.
 */
package app.album.core.picker.contract;

import app.album.core.picker.model.MediaItem;

import java.util.ArrayList;

public interface AlbumPickerView {
    void addItem(MediaItem item);

    void removeItem(MediaItem item);

    int getSelectedCount();

    void deselectAll();

    void showItems(ArrayList<MediaItem> items, int currentIndex, String title);

    void showPreview();

    void refresh();

    boolean isFull();
}
