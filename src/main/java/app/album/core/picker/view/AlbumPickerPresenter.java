/*
 * Callbacks extension that reports position changes and answers whether content is loaded.
 */
package app.album.core.picker.view;

import app.ui.core.home.events.Callbacks;

public interface AlbumPickerPresenter extends Callbacks {
    void onPositionChanged(int position);

    boolean isLoaded();
}
