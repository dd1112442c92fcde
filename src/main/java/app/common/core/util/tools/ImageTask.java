package app.common.core.util.tools;

import android.app.Activity;

/** Follows the camera screen's last saved photo; setting one ends the screen's loading mask. */
public class ImageTask {
    public interface Listener {
        void onFilterSelected(String realPath);

        void hideLoadingMask();
    }

    private Listener listener;
    public String photoPath;

    public ImageTask(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void setPhotoPath(String path) {
        photoPath = path;
        if (listener != null) listener.hideLoadingMask();
    }

    public void release() {
        listener = null;
    }
}
