/*
 * Forwards each orientation reading unchanged, in degrees from 0 to 359, or ORIENTATION_UNKNOWN
 * (-1) when the device lies flat. Callbacks arrive only after enable() has been called on the
 * listener.
 */
package app.camera.preview.ui.view;

import android.view.OrientationEventListener;

import com.bramerel.edit.free.view.CameraXView;

/** Hands the device orientation to the preview view. */
public class OrientationListener extends OrientationEventListener {
    private final CameraXView view;

    public OrientationListener(CameraXView view) {
        super(view.getContext());
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        view.setOrientation(orientation);
    }
}
