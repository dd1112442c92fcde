/*
 * Single-method callback that receives an AlbumData instance through bind.
 */
package app.album.core.picker.contract;

import app.album.core.picker.model.AlbumData;

public interface AlbumBinder {
    void bind(AlbumData data);
}
