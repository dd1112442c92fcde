/*
 * Moves the picture data from the camera callback onto the view's camera handler, where the view
 * dispatches the capture.
 */
package app.camera.preview.ui.view;

import com.bramerel.edit.free.view.CameraXView;

import app.core.feature.camera.controller.CameraCallbacks;

/** Hands a taken picture to the preview view for processing. */
public class PictureListenerImpl implements CameraCallbacks.PictureListener {
    private final CameraXView view;

    public PictureListenerImpl(CameraXView view) {
        this.view = view;
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // The byte array is passed on by reference, and posting means the dispatch happens later
        // on the handler's looper.
        CameraXView.getCameraHandler(view).post(() -> CameraXView.callDispatchCapture(view, data));
    }

    @Override
    public void onCaptureDone() {
    }
}
