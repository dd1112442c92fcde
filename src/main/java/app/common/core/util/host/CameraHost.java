package app.common.core.util.host;

/** An activity hosting the camera screen; a no-setting host hides the screen's settings. */
public interface CameraHost {
    boolean isNoSetting();
}
