/*
 * Callback told, through a boolean hidden flag, when visibility changes.
 */
package app.album.core.picker.contract;

public interface VisibilityListener {
    void onVisibilityChanged(boolean hidden);
}
