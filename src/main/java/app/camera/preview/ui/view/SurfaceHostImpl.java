package app.camera.preview.ui.view;

import android.graphics.SurfaceTexture;

import com.bramerel.edit.free.view.CameraXView;

import app.video.core.render.surface.SurfaceHost;

/** Takes the renderer's camera texture (on the GL thread) and starts the camera on it. */
public class SurfaceHostImpl implements SurfaceHost {
    private final CameraXView view;

    public SurfaceHostImpl(CameraXView view) {
        this.view = view;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        CameraXView.getCameraHandler(view).post(() -> {
            CameraXView.setSurfaceTexture(view, surfaceTexture);
            if (CameraXView.getCameraController(view) == null) {
                CameraXView.callCreateController(view);
            }
            view.onCameraReady();
        });
    }
}
