package app.gallery.lib.album.model;

import android.app.Activity;

import java.util.List;

/**
 * Receives the images picked in the album picker.
 */
public interface DeviceIdCallback {
    void onImagesSelected(Activity activity, List<FilterLoadCallback> images);
}
