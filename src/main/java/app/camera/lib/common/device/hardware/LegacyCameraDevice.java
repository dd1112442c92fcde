/*
 * Implements CameraControl on the platform android.hardware.Camera, opening it by id in the
 * constructor, where Camera.open throws if the camera cannot be connected. Most methods forward to
 * a single Camera call and do nothing or return null once release has nulled the field. The
 * mapping follows the code, not the method names: stopPreview cancels autofocus and setTag
 * installs a face detection listener, for example. previewSize from removeArea, pictureSize from
 * setPictureSize and retryMode from setJpegQuality are read only by setParameters when it retries
 * a rejected parameter set. Several members return fixed values (null, 0, false or -1) or do
 * nothing.
 */
package app.camera.lib.common.device.hardware;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;

import app.media.lib.core.size.CameraArea;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class LegacyCameraDevice implements CameraControl {
	public Camera camera;
	/**
	 * A value of 2 enables the single retry in setParameters; with any other value a rejected
	 * parameter set is dropped silently.
	 */
	public int retryMode = 0;
	public CameraArea previewSize;
	public CameraArea pictureSize;
	public LegacyCameraDevice(int id){
		camera = Camera.open(id);
	}
	@Override
	public void startPreview() {
		if(camera != null) {
			camera.startPreview();
		}
	}

	@Override
	public void setTag(Object tag) {
		if(camera != null) {
			// The tag must be a Camera.FaceDetectionListener or null; any other type throws
			// ClassCastException.
			camera.setFaceDetectionListener((Camera.FaceDetectionListener) tag);
		}
	}

	@Override
	public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
		if(camera != null) {
			camera.setZoomChangeListener(listener);
		}
	}

	@Override
	public void setPictureSize(CameraArea cameraArea) {
		pictureSize = cameraArea;
	}

	@Override
	public void setPreviewSurface(Object surface) {
		if(camera != null) {
			// The argument is cast to an autofocus callback, so this starts an autofocus cycle
			// that reports to it; other types throw ClassCastException.
			camera.autoFocus((Camera.AutoFocusCallback) surface);
		}
	}

	@Override
	public void stopPreview() {
		if(camera != null) {
			// Only a pending autofocus is cancelled; the preview itself is stopped by open().
			camera.cancelAutoFocus();
		}
	}

	@Override
	public void setErrorCallback(Camera.ErrorCallback callback) {
		if(camera != null) {
			camera.setErrorCallback(callback);
		}
	}

	@Override
	public void removeArea(CameraArea cameraArea) {
		// Stores the area as previewSize for the setParameters retry; nothing on the camera
		// changes.
		this.previewSize = cameraArea;
	}

	@Override
	public void setPreviewTexture(SurfaceTexture surface) {
		if(camera != null) {
			try {
				camera.setPreviewTexture(surface);
			} catch(IOException e){
				// The checked IOException is rethrown unchecked, with the original as its cause.
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public Camera.Parameters getParameters() {
		if(camera != null) {
			return camera.getParameters();
		} else {
			return null;
		}
	}

	@Override
	public List<app.media.lib.core.size.CameraArea> getFocusAreas() {
		if(camera != null) {
			// Supported preview sizes converted to CameraArea in the platform's order; null once
			// released.
			List<Camera.Size> list = camera.getParameters().getSupportedPreviewSizes();
			List<app.media.lib.core.size.CameraArea> cameraAreas = new ArrayList<>();
			for(Camera.Size size : list){
				cameraAreas.add(new app.media.lib.core.size.CameraArea(size.width, size.height));
			}
			return cameraAreas;
		} else {
			return null;
		}
	}

	@Override
	public void setDisplayOrientation(int orientation) {
		if(camera != null) {
			camera.setDisplayOrientation(orientation);
		}
	}

	@Override
	public void setJpegQuality(int quality) {
		// The quality value is stored as retryMode and not applied to the camera.
		this.retryMode = quality;
	}

	@Override
	public void setPreviewCallback(Camera.PreviewCallback callback) {
		if(camera != null) {
			camera.setPreviewCallback(callback);
		}
	}

	@Override
	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
		if(camera != null) {
			camera.takePicture(shutter, raw, picture);
		}
	}

	@Override
	public void lock() {
		if(camera != null) {
			camera.lock();
		}
	}

	@Override
	public void release() {
		if(camera != null) {
			camera.release();
			// Nulling the field makes every guarded method a no-op and a second release do
			// nothing.
			camera = null;
		}
	}

	@Override
	public void setPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setParameters(Camera.Parameters parameters) {
		if(camera != null) {
			try {
				// ConcurrentModificationException is a RuntimeException, so its catch must come
				// first (Java rejects the reverse order); it is swallowed without a retry.
				camera.setParameters(parameters);
			}catch(ConcurrentModificationException concurrentModificationException){
				//NO-OP
			}catch(RuntimeException runtimeException){
				// In retry mode 2, reapply the stored preview and picture sizes and try once more
				if(retryMode == 2){
					// With retryMode 2, removeArea(1280x720) and setPictureSize(4000x3000)
					// earlier, a rejected set is retried with those sizes written into the
					// caller's Parameters object; a second failure propagates to the caller.
					if(previewSize != null){
						parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
					}
					if(pictureSize != null){
						parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
					}
					camera.setParameters(parameters);
				}
			}
		}
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	@Override
	public void setMeteringArea(app.media.lib.core.size.CameraArea cameraArea) {

	}

	@Override
	public float getMaxZoom() {
		return 0;
	}

	@Override
	public void setZoom(float zoom) {

	}

	@Override
	public boolean isPreviewing() {
		return false;
	}

	@Override
	public int getFlashMode() {
		return -1;
	}

	@Override
	public void open() {
		if(camera != null) {
			// Only the running preview stops; the camera itself was opened in the constructor.
			camera.stopPreview();
		}
	}

	@Override
	public void reconnect() {
		if(camera != null) {
			try {
				// A failed reconnect is reported to the caller as a RuntimeException.
				camera.reconnect();
			} catch(IOException e){
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void autoFocus() {
		if(camera != null) {
			// Stops face detection; cancelAutoFocus starts it again.
			camera.stopFaceDetection();
		}
	}

	@Override
	public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
		if(camera != null) {
			// This is the buffered variant, so frames arrive only while buffers handed over
			// through addCallbackBuffer are available.
			camera.setPreviewCallbackWithBuffer(callback);
		}
	}

	@Override
	public void unlock() {
		if(camera != null) {
			camera.unlock();
		}
	}

	@Override
	public List<CameraArea> getFullScreenSize() {
		if(camera != null) {
			// Supported picture sizes converted to CameraArea in the platform's order; null once
			// released.
			List<Camera.Size> list = camera.getParameters().getSupportedPictureSizes();
			List<CameraArea> cameraAreas = new ArrayList<>();
			for(Camera.Size size : list){
				cameraAreas.add(new app.media.lib.core.size.CameraArea(size.width, size.height));
			}
			return cameraAreas;
		} else {
			return null;
		}
	}

	@Override
	public void setTargetSize(app.media.lib.core.size.CameraArea cameraArea) {

	}

	@Override
	public void setCropRect(Rect cropRect) {

	}

	@Override
	public void setFlashMode(int flashMode) {

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setAutoExposureLock(boolean value) {
		if(camera != null) {
			// The flag switches the shutter sound; enableShutterSound needs API 17, as the
			// TargetApi annotation states.
			camera.enableShutterSound(value);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setUserData(Object data) {
		if(camera != null) {
			// data must be a Camera.AutoFocusMoveCallback or null; this call needs API 16.
			camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) data);
		}
	}

	@Override
	public void addCallbackBuffer(byte[] callbackBuffer) {
		if(camera != null) {
			// Returns a buffer to the camera for the buffered callback installed by
			// setOneShotPreviewCallback.
			camera.addCallbackBuffer(callbackBuffer);
		}
	}

	@Override
	public void cancelAutoFocus() {
		if(camera != null) {
			camera.startFaceDetection();
		}
	}
}
