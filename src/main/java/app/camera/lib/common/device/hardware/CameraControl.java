package app.camera.lib.common.device.hardware;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import app.media.lib.core.size.CameraArea;

import java.io.IOException;
import java.util.List;

/** 
 * Interface used to interact with the camera. The methods are similar to the
 * methods defined in {@link android.hardware.Camera}.
 */
public interface CameraControl {
    /**
     * A checked exception with no message or cause, so its type alone signals the failure.
     */
    @SuppressWarnings("serial")
    public static class CameraException extends Exception {
    }

    /** The device cannot be driven this way; CameraDeviceFactory then falls back. */
    @SuppressWarnings("serial")
    public static class InitException extends Exception {
    }

    public void release();

    public Bundle getExtras();

    public Camera.Parameters getParameters();

    public void setParameters(Camera.Parameters parms);

    public boolean isPreviewing();

    public float getMaxZoom();

    /**
     * Zoom is a float here, whereas Camera.Parameters takes an integer zoom index.
     */
    public void setZoom(float t);

    public void setZoomChangeListener(Camera.OnZoomChangeListener listener);

    /**
     * Typed as Object, so no listener type is enforced at compile time.
     */
    public void setTag(Object listener);

    public void stopPreview();

    public void startPreview();

    public void setErrorCallback(Camera.ErrorCallback cb);

    public void setOneShotPreviewCallback(Camera.PreviewCallback cb);

    public void setPreviewCallback(Camera.PreviewCallback cb);

    public void cancelAutoFocus();

    public void autoFocus();

    public void setPictureSize(CameraArea focusArea);

    public void setMeteringArea(CameraArea meteringArea);

    public List<CameraArea> getFocusAreas();

    public List<CameraArea> getFullScreenSize();

    /**
     * Adds a focus or metering area.
     */
    public void setTargetSize(CameraArea area);

    /**
     * Removes a focus or metering area.
     */

    public void removeArea(CameraArea area);

    /**
     * Sets the status of the auto-exposure lock (AEL).
     *
     * @param status
     *            {@code true} to enable, {@code false} to disable.
     */
    public void setAutoExposureLock(boolean status);

    /**
     * Sets the crop rectangle.
     */
    public void setCropRect(Rect cropRect);

    /** Gets current flash mode setting */
    public int getFlashMode();

    /**
     * Flash mode is an int here, not one of the string constants Camera.Parameters uses.
     */
    public void setFlashMode(int mode);

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpegCallback);

    public void addCallbackBuffer(byte[] data);

    /** See {@link android.hardware.Camera#lock()}. */
    public void lock();

    /** See {@link android.hardware.Camera#unlock()}. */
    public void unlock();

    public void setDisplayOrientation(int orientation);

    /**
     * Only this and reconnect declare IOException; the texture and surface setters must handle it
     * themselves.
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException;

    public void setPreviewTexture(SurfaceTexture surfaceTexture);

    public void setPreviewSurface(Object surface); 

    /** See {@link android.hardware.Camera#reconnect()}. */
    public void reconnect() throws IOException ;

    public void setJpegQuality(int mode);

    public void setUserData(Object obj);

    /**
     * Takes no camera id and declares no exception, so an open failure cannot surface here as a
     * checked error.
     */
    public void open();
}
