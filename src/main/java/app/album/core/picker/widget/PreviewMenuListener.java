/*
 * Receives the detail, rename and set-as choices from AlbumPreviewPopup's menu.
 */
package app.album.core.picker.widget;

public interface PreviewMenuListener {
    void onDetail();

    void onRename();

    void onSetAs();
}
