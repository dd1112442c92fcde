package app.camera.lib.common.device.hardware;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.bramerel.edit.free.CameraApp;

/**
 * The device for a camera that Camera2 lists at a hardware level above LEGACY. It drives the
 * camera through the Camera1 calls of CameraControl (Camera2 keeps them for such devices); a camera
 * that Camera2 does not list, or lists as LEGACY, fails with InitException.
 */
public class Camera2Device extends LegacyCameraDevice {
    public Camera2Device(int id) throws CameraControl.InitException {
        super(checkCamera2(id));
    }

    private static int checkCamera2(int id) throws CameraControl.InitException {
        try {
            CameraManager manager = (CameraManager) CameraApp.getGlobalContext().getSystemService(Context.CAMERA_SERVICE);
            Integer level = manager.getCameraCharacteristics(String.valueOf(id)).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                return id;
            }
        } catch (Exception e) {
            // not a Camera2 camera
        }
        throw new CameraControl.InitException();
    }
}
