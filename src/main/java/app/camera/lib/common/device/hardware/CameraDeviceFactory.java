/*
 * Picks the camera backend: from Lollipop on it tries Camera2Device and falls back to
 * LegacyCameraDevice if that throws InitException; older versions always get LegacyCameraDevice.
 */
package app.camera.lib.common.device.hardware;

import android.os.Build;

public class CameraDeviceFactory {
    public static CameraControl create(int id){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                return new Camera2Device(id);
            } catch (CameraControl.InitException e) {
                return new LegacyCameraDevice(id);
            }
        }else{
            return new LegacyCameraDevice(id);
        }
    }
}
