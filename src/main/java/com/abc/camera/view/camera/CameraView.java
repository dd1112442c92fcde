/*
 * Declares how the camera screen drives its preview and hears back from it. The screen sets camera
 * facing, crop, filter, flash and brightness, and steers lifecycle and capture through these
 * methods. Events flow back through the nested Listener, which initCamera or setListener installs.
 */
package com.abc.camera.view.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.camera.core.main.panel.MenuManager;
import app.camera.lib.common.device.crop.CropType;
import app.filter.engine.gpu.core.source.MediaSource;
import com.abc.camera.view.focus.FocusRingView;
import quasanix.ZoomRender;

/** The camera preview as the camera screen drives it; CameraXView is the view that does it. */
public interface CameraView {

    /** What the preview reports to its screen. */
    interface Listener {
        void onOrientationChanged(int orientation);

        void onCropChanged();

        void onCameraError();

        void onCameraAction(int eventType);

        boolean onCameraTouch(MotionEvent motionEvent);

        void onScaleState(int phase, ScaleGestureDetector detector);

        /**
         * Gives the saved photo's path and its pixel size.
         */
        void onPhotoSaved(String photoPath, int width, int height);

        void reportPhotoEvent(int width, int height);
    }

    void setListener(Listener listener);

    void initCamera(Activity activity, Listener listener, FocusRingView ring);

    /**
     * A true value for front picks the front-facing camera.
     */
    void setActiveCamera(boolean front);

    boolean getActiveCamera();

    void setActiveCropType(CropType type);

    CropType getSelectedCrop();

    void applyCrop(CropType type);

    void setFilter(MediaSource source);

    void updateFilter(MediaSource source);

    void setMode(int flashMode);

    void setMenuFunctioinManager(MenuManager menuManager);

    void setOrientation(int orientation);

    void setIconOrientation(int orientation);

    boolean isBrightnessOverridden();

    void enableBrightnessOverride();

    void setBrightness(float level);

    ZoomRender getZoomRender();

    int getCameraState();

    void cycleFocusMode();

    Camera.Parameters getCameraParameters();

    boolean hasPhotoData();

    Bundle getPhotoTakeEventData();

    boolean isFilterGuideVisible();

    void setCameraGuideEnable(boolean enable);

    void setFilterGuideVisible(boolean enable);

    void hideGuides();

    /**
     * Captures a photo with outputUri as its destination.
     */
    void takePicture(Uri outputUri);

    void resumeCamera();

    void startPreview();

    void pausePreview();

    void closeCamera();

    void release();

    /**
     * Stores the preview's state in the activity's outState bundle.
     */
    void saveState(Bundle outState);

    /**
     * Same signature as View.postDelayed, so a View implementation satisfies it without extra
     * code.
     */
    boolean postDelayed(Runnable action, long delayMillis);
}
