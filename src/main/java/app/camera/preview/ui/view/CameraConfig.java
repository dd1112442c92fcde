package app.camera.preview.ui.view;

/** Camera options of the preview view: camera2 drives the camera through Camera2 instead of Camera1. */
public class CameraConfig {
    public boolean camera2;
}
