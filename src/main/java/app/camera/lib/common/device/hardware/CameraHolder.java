/*
 * Keeps one process-wide camera handle open at a time and derives picture-size information from
 * its parameters. getInstance creates the holder lazily. Creating it starts a background handler
 * thread and finds the first back- and front-facing camera indices, either from the static
 * cameraInfos and holders set beforehand or from the platform. openCamera opens or reconnects a
 * handle and caches its parameters, and getFullScreenSize and getCropTypes read those parameters,
 * so a camera must be opened first. releaseCamera frees the handle at once, or while releaseTime
 * lies ahead it stops preview and posts message 1 so the handler thread retries later; the
 * synchronized methods and that handler share the holder's monitor.
 */
package app.camera.lib.common.device.hardware;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.camera.lib.common.device.crop.CropType;
import com.camera.app.feature.util.Logger;
import com.camera.app.feature.util.MathUtils;
import app.media.lib.core.size.AspectRatio;
import app.media.lib.core.size.CameraArea;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides an api to use camera framework.
 * This class is a singleton and carries only one open {@link CameraProvider.CameraHandle}.
 */
public class CameraHolder {
	/**
	 * When cameraInfos is set before the holder is created, it replaces the platform query in the
	 * constructor and makes openCamera take handles from holders by index instead of opening them;
	 * with cameraInfos set but holders null, openCamera fails.
	 */
	public static CameraProvider.CameraHandle[] holders = null;
	public static Camera.CameraInfo[] cameraInfos;
	public static CameraHolder instance;
	public final Handler mHandler;
	public final List<CropType> mCropTypes;
	public CameraProvider.CameraHandle cameraHandle;
	public Camera.Parameters parameters;
	public int cameraCount = 0;
	/**
	 * openedId is -1 whenever no handle is held; openCamera compares it with the requested id to
	 * choose between switching cameras and reconnecting.
	 */
	public int openedId = -1;
	public int backCameraId = -1;
	public int frontCameraId = -1;
	public Camera.CameraInfo[] infoArray = null;
	/**
	 * Wall-clock milliseconds before which releaseCamera defers the real release; openCamera
	 * resets it to 0.
	 */
	public long releaseTime;
	/**
	 * Set by openCamera and cleared by releaseCamera; the delayed-release handler frees the camera
	 * only while this is false.
	 */
	public boolean previewing;
	public CameraArea fullScreenSize;

	static {
		// Objects created and immediately discarded
		new ArrayList<>();
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	public CameraHolder() {
		HandlerThread mHandlerThread = new HandlerThread("Camera Holder Thread");
		mHandlerThread.start();

		// The handler runs on the new thread's looper, so delayed release messages are handled off
		// the caller's thread.
		mHandler = new CameraHandler(mHandlerThread.getLooper());

		mCropTypes = new ArrayList<>();

		try {
			if(cameraInfos != null){
				cameraCount = cameraInfos.length;
				infoArray = cameraInfos;
			}else {
				cameraCount = Camera.getNumberOfCameras();
				infoArray = new Camera.CameraInfo[cameraCount];
				for (int i = 0; i < cameraCount; i++) {
					infoArray[i] = new Camera.CameraInfo();
					Camera.getCameraInfo(i, infoArray[i]);
				}
			}

			// Keeps the first index of each facing: facings back, front, back give backCameraId 0
			// and frontCameraId 1, and the later back camera is ignored.
			for (int i = 0; i < cameraCount; i++) {
				if (backCameraId == -1 && infoArray[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					backCameraId = i;
				} else {
					if (frontCameraId == -1 && infoArray[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						frontCameraId = i;
					}
				}
			}
		}catch(RuntimeException e){
			// If the platform query throws, the ids fall back to the facing constants themselves,
			// 0 for back and 1 for front.
			backCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			frontCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
	}

	public static boolean isPreviewing(CameraHolder holder) {
		return holder.previewing;
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one holder.
	 */
	public synchronized static CameraHolder getInstance() {
		if (instance == null) {
			instance = new CameraHolder();
		}
		return instance;
	}

	/**
	 * @return the supported picture size whose aspect ratio is closest to the screen's
	 */
	public CameraArea getFullScreenSize() {
		if (fullScreenSize != null) {
			return fullScreenSize;
		}

		// The 1x1 placeholder means a candidate is taken only if its ratio is closer to the
		// screen's than ratio 1 is.
		CameraArea expectedCameraArea = new CameraArea(1, 1);
		boolean found = false;

		Point size = MathUtils.getScreenSize();
        // For a 1080x1920 screen point the ratio is about 1.778 and the starting distance 0.778; a
        // 4000x3000 size (1.333, distance 0.444) beats the placeholder, and a 1920x1080 size
        // (distance near 0) beats that.
        float screenRatio = ((float) size.y) / ((float) size.x);
		float minus = Math.abs((float) expectedCameraArea.getWidth() / (float) expectedCameraArea.getHeight() - screenRatio);
		float lastRatio, ratio;
		// parameters is set by openCamera; calling this before a camera is open throws
		// NullPointerException here.
		List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();

		for (Camera.Size s : supportedSizes) {
			lastRatio = (float) s.width / (float) s.height;

			Logger.d("CameraHolder", "getFullScreenCameraSupportedSize width = " + s.width + "   height = " + s.height);
			ratio = lastRatio - screenRatio;

			// The strict comparison keeps the earlier size when two sizes tie.
			if (minus > Math.abs(ratio)) {
			    minus = Math.abs(ratio);
				found = true;
				expectedCameraArea = new CameraArea(s.width, s.height);
			}
		}

		Logger.d("CameraHolder", "getFullScreenCameraSupportedSize final width = " + expectedCameraArea.getWidth() + "   height = " + expectedCameraArea.getHeight());

		// found stays false only when no size came closer than the placeholder, for example an
		// empty list; then a fixed 16x9 area is used.
		if (found) {
			fullScreenSize = expectedCameraArea;
		} else {
			fullScreenSize = new CameraArea(16, 9);
		}
		// Each recomputation also copies the chosen dimensions into CropType's static fields.
		CropType.fullScreenWidth = fullScreenSize.getWidth();
		CropType.fullScreenHeight = fullScreenSize.getHeight();

		return fullScreenSize;
	}

	public synchronized CameraProvider.CameraHandle openCamera(int id) throws CameraHolderException {
		// Asking for a different id releases the current handle and its crop types before opening
		// the new one.
		if (cameraHandle != null && openedId != id) {
			cameraHandle.release();
			mCropTypes.clear();
			cameraHandle = null;
			openedId = -1;
		}

		if (cameraHandle == null) {
			try {
				if(cameraInfos == null) {
					cameraHandle = CameraProvider.getInstance().open(id);
				}else if(holders != null){
					cameraHandle = holders[id];
				}else{
					// Injected infos without injected handles cannot be opened; this is wrapped
					// below like any other open failure.
					throw new RuntimeException();
				}
				openedId = id;
				parameters = cameraHandle.getParameters();
				// Clearing the cache makes getFullScreenSize recompute for the newly opened
				// camera.
				fullScreenSize = null;

				cameraHandle.setParameters(parameters, 0);
			} catch (RuntimeException e) {
				throw new CameraHolderException(e);
			}
		} else {
			// The same id is already open: reconnect the existing handle and reapply the cached
			// parameters instead of opening again.
			try {
				cameraHandle.reconnect();
				cameraHandle.setParameters(parameters, 0);
			} catch (IOException e) {
				throw new CameraHolderException(e);
			} catch (RuntimeException e) {
				throw new CameraHolderException(e);
			}
		}

		this.previewing = true;
		// Cancels any delayed release posted by releaseCamera, so a pending message cannot free
		// the handle just reopened.
		this.mHandler.removeMessages(1);
		releaseTime = 0;

		return cameraHandle;
	}

	public synchronized List<CropType> getCropTypes() {
		// With no open camera the list is emptied and returned, so callers get an empty list
		// rather than null.
		if (parameters == null) {
			mCropTypes.clear();
			return mCropTypes;
		}

		// A non-empty result is cached; an empty one is recomputed on every call.
		if (mCropTypes != null && mCropTypes.size() > 0) {
			return mCropTypes;
		}

		// Called for its side effects: it fills the full-screen cache and CropType's static
		// dimensions.
		getFullScreenSize();

		List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();

		for (Camera.Size s : supportedSizes) {
			CameraArea size = new CameraArea(s.width, s.height);

			AspectRatio ratio16x9 = CropType.getAspectRatio(CropType.CROP_TYPE_16_9);
			AspectRatio ratio4x3 = CropType.getAspectRatio(CropType.CROP_TYPE_4_3);

			// Each crop type is added at most once, in the order its first matching size appears;
			// sizes matching neither ratio within the 0.05 tolerance add nothing.
			if (ratio16x9.matches(size, 0.05f) && !mCropTypes.contains(CropType.CROP_TYPE_16_9)) {
				mCropTypes.add(CropType.CROP_TYPE_16_9);
			} else if (ratio4x3.matches(size, 0.05f) && !mCropTypes.contains(CropType.CROP_TYPE_4_3)) {
				mCropTypes.add(CropType.CROP_TYPE_4_3);
			}
		}

		return mCropTypes;
	}

	public synchronized void releaseCamera() {
		if (cameraHandle == null) return;

		long now = System.currentTimeMillis();

		// Before releaseTime the handle is kept and only the preview stops.
		if (now < releaseTime) {
			if (previewing) {
				previewing = false;
				cameraHandle.stopPreview();
			}

			// The posted message fires when releaseTime is reached; CameraHandler then calls
			// releaseCamera again, which now takes the full release path.
			mHandler.sendEmptyMessageDelayed(1, releaseTime - now);

			return;
		}
		cameraHandle.setCallback(null);
		this.previewing = false;
		cameraHandle.release();
		mCropTypes.clear();

		cameraHandle = null;
		// Resetting parameters and openedId makes getCropTypes return empty and the next
		// openCamera open afresh.
		parameters = null;
		openedId = -1;
	}

	@SuppressLint("HandlerLeak")
	public class CameraHandler extends Handler {
		public CameraHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Holds the same monitor as the synchronized methods and skips the release if
				// openCamera has set previewing again in the meantime.
				synchronized (CameraHolder.this) {
					if (!isPreviewing(CameraHolder.this)) {
						releaseCamera();
					}
				}
			}
		}
	}
}
