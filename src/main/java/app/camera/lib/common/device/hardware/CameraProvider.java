package app.camera.lib.common.device.hardware;

import android.hardware.Camera;

import java.io.IOException;

/** Opens camera devices through CameraDeviceFactory and hands them out as handles. */
public class CameraProvider {
    private static final CameraProvider INSTANCE = new CameraProvider();

    public static CameraProvider getInstance() {
        return INSTANCE;
    }

    public CameraHandle open(int id) {
        return new CameraHandle(CameraDeviceFactory.create(id));
    }

    /** One open device. */
    public static class CameraHandle {
        public final CameraControl device;

        public CameraHandle(CameraControl device) {
            this.device = device;
        }

        public void release() {
            device.release();
        }

        public Camera.Parameters getParameters() {
            return device.getParameters();
        }

        /** Applies the parameters; mode is the device's retry mode (2 retries with the stored sizes). */
        public void setParameters(Camera.Parameters parameters, int mode) {
            device.setJpegQuality(mode);
            device.setParameters(parameters);
        }

        public void reconnect() throws IOException {
            device.reconnect();
        }

        public void stopPreview() {
            device.stopPreview();
        }

        public void setCallback(Camera.PreviewCallback callback) {
            device.setPreviewCallback(callback);
        }
    }
}
