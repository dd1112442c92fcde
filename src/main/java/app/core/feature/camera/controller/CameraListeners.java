package app.core.feature.camera.controller;

/** Callbacks of CameraController2 (Camera2). */
public final class CameraListeners {
    private CameraListeners() {
    }

    public interface PictureListener {
        void onCaptureStart();

        /** The JPEG bytes, or null when no picture is coming. */
        void onPictureTaken(byte[] data);
    }

    public interface FocusCallback {
        void onCameraReady();

        void onPreviewStarted();
    }
}
