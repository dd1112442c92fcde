package lib.gallery.core.album.manager;

import android.app.Activity;

import app.gallery.lib.album.model.DeviceIdCallback;
import app.gallery.lib.album.model.FilterLoadCallback;

import java.util.List;

/**
 * A request to the album picker (kept in GalleryDataHolder while it is open): how many images may
 * be selected, the size a picked image is cropped to (null: no crop), whether the image goes back as
 * the activity result, and the callback that receives it otherwise.
 */
public final class GalleryConfig {
    private final int maxCount;
    private final Integer targetWidth;
    private final Integer targetHeight;
    private final boolean forResult;
    private final DeviceIdCallback callback;

    public GalleryConfig(int maxCount, Integer targetWidth, Integer targetHeight, boolean forResult, DeviceIdCallback callback) {
        this.maxCount = maxCount;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.forResult = forResult;
        this.callback = callback;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public Integer getTargetWidth() {
        return targetWidth;
    }

    public Integer getTargetHeight() {
        return targetHeight;
    }

    public boolean isForResult() {
        return forResult;
    }

    public DeviceIdCallback getCallback() {
        return callback;
    }

    /**
     * Hands the images to the request's callback; with finish set (its default, bit 4 of mask, is
     * false) the activity is closed after.
     */
    public static void deliverSelectedImages(GalleryConfig config, Activity activity, List<FilterLoadCallback> images,
                                             boolean finish, int mask, Object marker) {
        if ((mask & 4) != 0) finish = false;
        if (config.callback != null) config.callback.onImagesSelected(activity, images);
        if (finish) activity.finish();
    }
}
