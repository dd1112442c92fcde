/*
 * Wraps a legacy android.hardware.Camera to open it, run the preview, set flash, place focus and
 * metering areas, and take a JPEG. focusAndCapture marks a capture as pending, starts autofocus
 * and queues message 0 on the camera-thread handler for 1300 ms later. A successful autofocus
 * removes that message and captures at once; otherwise the message captures when it fires.
 * takePicture clears the pending flag and notifies onCaptureDone, and pictureCallback later stops
 * the preview and passes the JPEG bytes on. updateViewport reads displayOrientation and mirrored,
 * so those must be set before it runs, and most methods do nothing while no camera is open.
 */
package app.core.feature.camera.controller;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import com.camera.app.feature.util.MathUtils;
import com.camera.app.feature.util.MatrixUtils;

import app.core.feature.camera.controller.CameraCallbacks.PictureListener;
import app.core.feature.camera.controller.CameraCallbacks.StateListener;

import java.util.ArrayList;
import java.util.List;

public class CameraController {

    /**
     * Null while no device is open: open sets it and release clears it.
     */
    public Camera camera;
    /**
     * Kept even while no camera is open, and applied again whenever setPreviewTexture runs, so a
     * mode chosen earlier takes effect then.
     */
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public boolean mirrored;
    /**
     * Set by focusAndCapture and cleared by takePicture; autoFocusCallback captures only while it
     * is true, so the focus pass that updateViewport starts never takes a photo.
     */
    public boolean capturePending = false;
    public int displayOrientation;
    public PictureListener pictureListener;
    public Handler handler;

    /**
     * The view size and viewRect come from updateViewport, and previewMatrix maps view coordinates
     * into driverRect, which updatePreviewMatrix fixes at -1000..1000 on each axis, the range
     * Camera.Area uses.
     */
    public int viewWidth, viewHeight;
    public Rect viewRect;
    public Matrix inverseMatrix, previewMatrix;
    public RectF driverRect;

    public StateListener stateListener;

    public CameraController(HandlerThread cameraThread) {
        Camera.PreviewCallback previewCallback = (data, camera) -> {
        };
        mirrored = false;
        // Runs on cameraThread's looper, so timed captures and the state callbacks posted by open
        // run on that thread.
        handler = new Handler(cameraThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message 0 is the capture timeout queued by focusAndCapture.
                if (msg.what == 0) {
                    takePicture(pictureCallback);
                }
            }
        };
    }

    public static Camera.PictureCallback getPictureCallback(CameraController controller) {
        return controller.pictureCallback;
    }

    public Camera.PictureCallback pictureCallback = (data, camera) -> {
        stopPreview();
        if (pictureListener != null && data != null) {
            pictureListener.onPictureTaken(data);
        }
    };

    /**
     * Removing message 0 stops the timeout from firing a second capture; if focus fails, the
     * timeout still captures.
     */
    public Camera.AutoFocusCallback autoFocusCallback = (success, camera) -> {
        if (capturePending && success) {
            handler.removeMessages(0);
            takePicture(pictureCallback);
        }
    };

    public Camera.ErrorCallback errorCallback = (error, cam) -> {
    };

    /**
     * Does nothing when surface is null. The preview matrix must be built first because
     * calculateFocusRect maps through it, and surface.right and surface.bottom are passed as the
     * surface width and height.
     */
    public void updateViewport(int viewWidth, int viewHeight, Rect viewRect, Rect surface) {
        if (surface == null) return;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.viewRect = viewRect;
        updatePreviewMatrix(new RectF(viewRect));
        Rect focusRect = calculateFocusRect(surface.right, surface.bottom);
        applyFocusAreas(focusRect, focusRect);
        startAutoFocus();
    }

    public void focusAndCapture(PictureListener pictureListener) {
        this.pictureListener = pictureListener;
        capturePending = true;
        startAutoFocus();
        // Captures anyway if autofocus has not succeeded within the delay
        handler.sendEmptyMessageDelayed(0, 1300);
    }

    /** One of Camera.Parameters' FLASH_MODE_* values. */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    /**
     * Rounds each edge separately, so 12.5 becomes 13 and -0.5 becomes 0.
     */
    public final Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
        return rect;
    }

    /**
     * The focus area is set only when the device allows at least one focus area and reports a
     * focus mode, and metering is handled separately. Weight 1000 is the largest Camera.Area
     * weight. setParameters runs last, so any exception drops both changes together.
     */
    public final void applyFocusAreas(Rect rect, Rect meterRect) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            String focusMode = parameters.getFocusMode();
            if (parameters.getMaxNumFocusAreas() != 0 && focusMode != null) {
                if (MatrixUtils.contains(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes()))
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> focusAreas = new ArrayList<>();
                Camera.Area firstArea = new Camera.Area(rect, 1000);
                focusAreas.add(firstArea);
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                Camera.Area firstArea = new Camera.Area(meterRect, 1000);
                meteringAreas.add(firstArea);
                parameters.setMeteringAreas(meteringAreas);
            }
            camera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a 144-pixel square whose left and top edges are held inside viewRect. For a 1080x1920
     * view filling viewRect, 1008 is held to 0..936 and 1848 to 0..1776, giving the bottom-right
     * square 936,1776 to 1080,1920, which is then mapped into driver coordinates.
     */
    public final Rect calculateFocusRect(int surfaceWidth, int surfaceHeight) {
        updateInverseMatrix(surfaceWidth, surfaceHeight);
        if (inverseMatrix == null) return null;
        int centerX = MathUtils.clamp(viewWidth - 72, viewRect.left, viewRect.right - 72 * 2);
        int centerY = MathUtils.clamp(viewHeight - 72, viewRect.top, viewRect.bottom - 72 * 2);
        RectF focusRect = new RectF(centerX, centerY, centerX + 72 * 2, centerY + 72 * 2);
        focusRect = mapToPreview(focusRect);
        return toRect(focusRect);
    }

    /**
     * Needs previewMatrix from updatePreviewMatrix.
     */
    public RectF mapToPreview(RectF rectF) {
        RectF mapped = new RectF();
        previewMatrix.mapRect(mapped, rectF);
        return mapped;
    }

    /**
     * Cancels any running focus pass and forces FOCUS_MODE_AUTO before autoFocus, so the result
     * always comes through autoFocusCallback.
     */
    public void startAutoFocus() {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    public final void applyFlashMode() {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            } catch (RuntimeException ignore) {
            }
        }
    }

    /**
     * The pending flag is cleared and onCaptureDone is called as soon as the request is made, even
     * if takePicture threw; the JPEG arrives later on pictureCallback.
     */
    public void takePicture(Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            try {
                camera.takePicture(null, null, jpegCallback);
            } catch (RuntimeException ignore) {
            }
            capturePending = false;
            if (pictureListener != null) pictureListener.onCaptureDone();
        }
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
            } catch (Exception ignored) {
            }
            applyFlashMode();
        }
    }

    /**
     * Releases any previous camera first. An exception from Camera.open is not caught here. The
     * posted callbacks run on the camera thread after open returns, with onOpened always called
     * before onPreviewReady.
     */
    public void open(int id) {
        release();
        camera = Camera.open(id);
        camera.setErrorCallback(errorCallback);
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onOpened();
                stateListener.onPreviewReady();
            }
        });
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception ignored) {
            }
        }
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns null when no camera is open or the driver throws.
     */
    public Camera.Parameters getParameters() {
        if (camera != null) {
            try {
                return camera.getParameters();
            } catch (RuntimeException ignore) {
            }
        }
        return null;
    }

    public void applyParameters(Camera.Parameters params) {
        if (camera != null) {
            try {
                camera.setParameters(params);
            } catch (RuntimeException ignore) {
            }
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Copies the driver sizes into android.util.Size, and returns null when no camera is open or
     * reading fails.
     */
    public Size[] getPreviewSizes() {
        if (camera != null)
            try {
                List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
                Size[] newSizes = new Size[sizes.size()];
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size csize = sizes.get(i);
                    newSizes[i] = new Size(csize.width, csize.height);
                }
                return newSizes;
            } catch (Exception ignored) {
            }
        return null;
    }

    /**
     * With no camera open, the NullPointerException is caught and null is returned.
     */
    public Size[] getPictureSizes() {
        try {
            List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
            Size[] newSizes = new Size[sizes.size()];
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size csize = sizes.get(i);
                newSizes[i] = new Size(csize.width, csize.height);
            }
            return newSizes;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Front cameras add the offset, then negate to undo mirroring: orientation 270 with offset 0
     * gives 270, then 90. Back cameras subtract it: orientation 90 with offset 90 gives 0.
     */
    public int getCameraRotation(int offset, int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + offset) % 360;
            rotation = (360 - rotation) % 360;
        } else {
            rotation = (info.orientation - offset + 360) % 360;
        }
        return rotation;
    }

    /**
     * Stored even without a camera, because the matrices read it later; driver failures are only
     * logged.
     */
    public void setDisplayOrientation(int rotation) {
        displayOrientation = rotation;
        if (camera != null) {
            try {
                camera.setDisplayOrientation(rotation);
            } catch (Exception ignored) {
                Log.e("Camera1Api", "setDisplayOrientation", ignored);
            }
        }
    }

    /**
     * Read only when the matrices are rebuilt, so call updateViewport afterwards.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * If the prepared matrix cannot be inverted, Matrix.invert leaves inverseMatrix as the
     * identity.
     */
    public void updateInverseMatrix(int surfaceWidth, int surfaceHeight) {
        inverseMatrix = new Matrix();
        Matrix matrix = new Matrix();
        MatrixUtils.prepareMatrix(matrix, mirrored, displayOrientation, surfaceWidth, surfaceHeight);
        matrix.invert(inverseMatrix);
    }

    /**
     * Flips x when mirrored, rotates by -displayOrientation, and maps rawDrawableRect in place to
     * the rotated bounds. For 0,0,1080,1920 at 90 degrees this gives 0,-1080,1920,0. FILL then
     * stretches that onto driverRect (x by 2000/1920, y by 2000/1080). setConcat applies the flip
     * and rotation before the stretch. driverRect must already be set.
     */
    public final Matrix computePreviewMatrix(boolean mirrored, int displayOrientation, RectF rawDrawableRect) {
        final Matrix matrix = new Matrix();
        matrix.setScale(mirrored ? -1 : 1, 1);
        matrix.postRotate(-displayOrientation);
        RectF newDrawableRed = rawDrawableRect;
        matrix.mapRect(newDrawableRed);
        Matrix previewMatrix = new Matrix();
        previewMatrix.setRectToRect(newDrawableRed, driverRect, Matrix.ScaleToFit.FILL);
        previewMatrix.setConcat(previewMatrix, matrix);
        return previewMatrix;
    }


    public void updatePreviewMatrix(RectF rawDrawableRect) {
        // driverRect is assigned before computePreviewMatrix, which reads it.
        final Rect driverRect = new Rect(-1000, -1000, 1000, 1000);
        Integer orientation = this.displayOrientation;
        int displayOrientation = orientation == null ? 90 : orientation;
        this.driverRect = new RectF(driverRect);
        previewMatrix = computePreviewMatrix(mirrored, displayOrientation, rawDrawableRect);
    }
}
