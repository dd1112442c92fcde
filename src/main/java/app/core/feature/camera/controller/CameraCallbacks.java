/*
 * Wraps one camera backend for the preview view. The constructor starts a "camera" handler thread
 * and builds either the Camera1 controller or the Camera2 controller, and every later method
 * branches on whether camera1 is non-null. The usual path is: stopPreview opens the camera facing
 * the asked way; configure applies the sizes found by findCaptureSize and findPictureSize;
 * setSurface attaches the preview texture; startPreview or onResume starts it. On Camera2, the
 * controller calls back onCameraReady, which attaches the stored surface, and onPreviewStarted,
 * which starts autofocus. destroy closes and releases the camera, then quits the handler thread.
 */
package app.core.feature.camera.controller;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.OrientationEventListener;

import app.camera.preview.ui.view.CameraConfig;

/**
 * The camera as the preview view drives it: Camera1 through CameraController, or Camera2 through
 * CameraController2 when the config asks for it. Sizes are camera (landscape) sizes.
 */
public class CameraCallbacks implements CameraListeners.FocusCallback {

    /**
     * takePicture delivers to this listener; on Camera2, onCaptureDone is forwarded from the
     * controller's capture-start callback.
     */
    public interface PictureListener {
        void onPictureTaken(byte[] data);

        void onCaptureDone();
    }

    public interface StateListener {
        void onOpened();

        void onPreviewReady();
    }

    public final CameraConfig config;
    public final OrientationEventListener orientationListener;
    public final HandlerThread thread;
    /**
     * The constructor sets exactly one of these two, chosen by config.camera2, and the other stays
     * null; close() relies on that when it dereferences camera2 without a null check.
     */
    public CameraController camera1;
    public CameraController2 camera2;
    public boolean front;
    /**
     * Stays -1 until stopPreview finds a Camera1 camera facing the asked way; while it is -1,
     * getSensorOrientation returns 0.
     */
    public int cameraId = -1;
    public String camera2Id;
    /**
     * Set together with camera2Id when a Camera2 camera opens, and nulled together when opening
     * throws; focus, getSensorOrientation and the Camera2 size lookups skip or fall back while it
     * is null.
     */
    public CameraCharacteristics characteristics;
    /**
     * Kept so that onCameraReady can attach the texture when the Camera2 device opens after
     * setSurface was already called.
     */
    public SurfaceTexture surface;

    public CameraCallbacks(Context context, CameraConfig config, OrientationEventListener orientationListener) {
        this.config = config;
        this.orientationListener = orientationListener;
        thread = new HandlerThread("camera");
        // The thread is started before either controller receives it, so its looper already exists
        // when they use it.
        thread.start();
        if (config.camera2) {
            camera2 = new CameraController2(context, thread);
            // Only the Camera2 controller reports back through FocusCallback; the Camera1 path has
            // no such callback.
            camera2.setFocusCallback(this);
        } else {
            camera1 = new CameraController(thread);
        }
    }

    public boolean isFrontCamera() {
        return front;
    }

    /** Closes the open camera and opens the one facing as asked (the preview restarts on the next surface). */
    public void stopPreview(boolean front) {
        // The requested facing is stored before anything opens, so isFrontCamera reports it even
        // when no camera of that facing exists.
        this.front = front;
        // The previous camera is closed before a new one opens; the two are never open at once.
        close();
        if (camera1 != null) {
            // When no Camera1 camera faces that way, cameraId becomes -1 and nothing is opened.
            cameraId = findCamera1(front);
            if (cameraId >= 0) {
                camera1.open(cameraId);
                camera1.setMirrored(front);
                camera1.setDisplayOrientation(camera1.getCameraRotation(0, cameraId));
            }
        } else {
            try {
                CameraManager manager = camera2.getCameraManager();
                int facing = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
                // The first id whose LENS_FACING matches is opened, and the return ends the
                // search; if none matches, nothing opens and camera2Id and characteristics keep
                // their earlier values.
                for (String id : manager.getCameraIdList()) {
                    CameraCharacteristics cc = manager.getCameraCharacteristics(id);
                    Integer lens = cc.get(CameraCharacteristics.LENS_FACING);
                    if (lens != null && lens == facing) {
                        camera2Id = id;
                        characteristics = cc;
                        camera2.openCamera(id, cc);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure while listing, querying or opening clears both fields, so focus does
                // nothing and the Camera2 size lookups return null until a later call succeeds.
                camera2Id = null;
                characteristics = null;
                Log.e("CameraCallbacks", "Could not open camera", e);
            }
        }
    }

    /**
     * Returns the first camera index with the asked facing, or -1. Example: back camera at 0 and
     * front at 1 gives findCamera1(true) = 1.
     */
    private static int findCamera1(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public void close() {
        if (camera1 != null) {
            camera1.release();
        } else if (camera2.cameraDevice != null) {
            camera2.closeCamera();
        }
    }

    /**
     * Re-enables the orientation listener and starts the preview on the camera already open; it
     * does not reopen the camera.
     */
    public void onResume() {
        orientationListener.enable();
        startPreview();
    }

    public void destroy() {
        orientationListener.disable();
        close();
        if (camera2 != null) {
            camera2.release();
        }
        // The thread quits last, after the controllers are closed and released; quitSafely still
        // runs messages that are already due.
        thread.quitSafely();
    }

    /**
     * Indexed by the setFlash mode on Camera1, so a mode outside 0..3 throws
     * ArrayIndexOutOfBoundsException there, while Camera2 receives the raw int.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH};

    /** Flash modes 0 off, 1 on, 2 auto, 3 torch. */
    public void setFlash(int mode) {
        if (camera1 != null) {
            camera1.setFlashMode(FLASH_MODES[mode]);
        } else {
            camera2.setFlashMode(mode);
        }
    }

    /** Focuses and meters at the tap (x, y) of a view of size view.right x view.bottom, inside previewRect. */
    public void focus(int x, int y, Rect view, Rect previewRect) {
        if (camera1 != null) {
            camera1.updateViewport(x, y, previewRect, view);
        } else if (characteristics != null) {
            camera2.setFocusArea(x, y, previewRect, characteristics);
            camera2.startAutoFocus();
        }
    }

    /**
     * Camera1 uses captureSize as its preview size and pictureSize as its picture size; Camera2
     * receives them through setViewSize and setPreviewSize. Camera2 sets up the preview only once
     * camera2.previewSize is non-null.
     */
    public void configure(Point captureSize, Point pictureSize) {
        if (camera1 != null) {
            Camera.Parameters params = camera1.getParameters();
            // When getParameters gives null, neither size is applied.
            if (params != null) {
                params.setPreviewSize(captureSize.x, captureSize.y);
                params.setPictureSize(pictureSize.x, pictureSize.y);
                camera1.applyParameters(params);
            }
        } else {
            camera2.setViewSize(captureSize);
            camera2.setPreviewSize(pictureSize);
        }
    }

    public void setSurface(SurfaceTexture surface) {
        // The surface is stored whatever the backend. On Camera2, if the preview size is not set
        // yet, onCameraReady attaches the surface later.
        this.surface = surface;
        if (camera1 != null) {
            camera1.setPreviewTexture(surface);
        } else if (camera2.previewSize != null) {
            camera2.setupPreview(surface);
        }
    }

    public void startPreview() {
        if (camera1 != null) {
            camera1.startPreview();
        } else {
            // On Camera2 this only starts autofocus; the preview itself starts from setupPreview.
            camera2.startAutoFocus();
        }
    }

    /** Focuses, then takes the picture (or takes it anyway after the fallback delay). */
    public void takePicture(PictureListener listener) {
        if (camera1 != null) {
            camera1.focusAndCapture(listener);
        } else {
            camera2.takePicture(new CameraListeners.PictureListener() {
                @Override
                public void onCaptureStart() {
                    listener.onCaptureDone();
                }

                @Override
                public void onPictureTaken(byte[] data) {
                    listener.onPictureTaken(data);
                }
            });
        }
    }

    public int getSensorOrientation() {
        if (camera1 != null) {
            if (cameraId < 0) {
                return 0;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        }
        Integer orientation = characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Falls back to 90 degrees when no Camera2 camera is open or the key is absent.
        return orientation == null ? 90 : orientation;
    }

    /** The preview size of the given ratio (width / height of the portrait preview) that best fits the screen. */
    public Size findCaptureSize(Size screen, double ratio) {
        // Camera2 preview sizes are the SurfaceTexture output sizes. maxLong is the screen's long
        // side, so a 1080x2340 screen allows sizes up to 2340 on the long side.
        Size[] sizes = camera1 != null ? camera1.getPreviewSizes() : camera2Sizes(SurfaceTexture.class);
        return chooseSize(sizes, ratio, Math.max(screen.getWidth(), screen.getHeight()));
    }

    /** The largest picture size of the given ratio (camera width / height). */
    public Size findPictureSize(Size screen, double ratio) {
        Size[] sizes = camera1 != null ? camera1.getPictureSizes() : camera2Sizes(null);
        // Integer.MAX_VALUE lets every size fit, so the largest size of the right ratio wins.
        return chooseSize(sizes, ratio, Integer.MAX_VALUE);
    }

    private Size[] camera2Sizes(Class<?> target) {
        if (characteristics == null) {
            return null;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return null;
        }
        // A null target selects the JPEG output sizes, used for pictures.
        return target == null ? map.getOutputSizes(android.graphics.ImageFormat.JPEG) : map.getOutputSizes(target);
    }

    /**
     * Sizes are compared as long side / short side. Among the sizes whose ratio is closest to the
     * asked one (within 0.05 of it), the largest whose long side is at most maxLong wins; when none
     * fits under maxLong, the smallest of them. Null when there are no sizes.
     */
    public static Size chooseSize(Size[] sizes, double ratio, int maxLong) {
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        // The ratio is normalised to at least 1, so 0.75 and 1.333 ask for the same shape,
        // matching the long/short comparison below.
        double want = ratio >= 1 ? ratio : 1 / ratio;
        double best = Double.MAX_VALUE;
        for (Size s : sizes) {
            // First pass: the smallest distance from the wanted ratio. Even when no size matches
            // the ratio exactly, this still gives a non-empty candidate set.
            best = Math.min(best, Math.abs(longSide(s) / (double) shortSide(s) - want));
        }
        Size fit = null;
        Size smallest = null;
        for (Size s : sizes) {
            // Example: want 4/3. With 1920x1080 (off by 0.444), 1440x1080, 1280x960 and 4000x3000
            // (all off by 0), the first is dropped. With maxLong 2340, 1440x1080 is the largest
            // size that fits. With maxLong 1000, none fits and 1280x960, the smallest, is
            // returned.
            if (Math.abs(longSide(s) / (double) shortSide(s) - want) > best + 0.05) {
                continue;
            }
            if (longSide(s) <= maxLong && (fit == null || area(s) > area(fit))) {
                fit = s;
            }
            if (smallest == null || area(s) < area(smallest)) {
                smallest = s;
            }
        }
        return fit != null ? fit : smallest;
    }

    private static int longSide(Size s) {
        return Math.max(s.getWidth(), s.getHeight());
    }

    private static int shortSide(Size s) {
        return Math.min(s.getWidth(), s.getHeight());
    }

    private static long area(Size s) {
        // The product is taken in long so that large sensor sizes cannot overflow int.
        return (long) s.getWidth() * s.getHeight();
    }

    @Override
    public void onCameraReady() {
        if (surface != null && camera2.previewSize != null) {
            camera2.setupPreview(surface);
        }
    }

    @Override
    public void onPreviewStarted() {
        // Starts autofocus as soon as the Camera2 preview is running.
        camera2.startAutoFocus();
    }
}
