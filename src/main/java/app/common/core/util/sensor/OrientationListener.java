/*
 * Passes each raw reading on without filtering, including ORIENTATION_UNKNOWN (-1) when the device
 * lies flat. Readings arrive only after enable() is called.
 */
package app.common.core.util.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

import com.abc.camera.view.camera.CameraView;

/** Hands the device's orientation to the camera screen. */
public class OrientationListener extends OrientationEventListener {
    private final CameraView.Listener listener;

    public OrientationListener(Context context, CameraView.Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        listener.onOrientationChanged(orientation);
    }
}
