/*
 * Hosts a camera preview in a FrameLayout: an inflated layout supplies the GL preview surface,
 * grid, focus ring, tip text and result view, and a GlRenderer draws camera frames through a live
 * filter. createController builds a CameraCallbacks controller, and onCameraReady runs the set-up
 * in a fixed order: crop sizes, renderer frame, surface texture, then configure and start preview.
 * The camera is released on lifecycle stop or closeCamera, and resumeCamera opens it again after
 * closeCamera. Touches go first to the screen's listener and a scale detector; only a quick single
 * tap inside previewRect focuses. Captured JPEG bytes are rotated, mirrored, filtered, cropped and
 * saved on a background task, and the paths go to the current CaptureCallback on the UI thread.
 */
package com.bramerel.edit.free.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import bolts.Task;

import com.abc.camera.view.camera.CameraView;
import com.abc.camera.view.focus.FocusRingView;
import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.preview.ui.result.CaptureResult;
import app.camera.preview.ui.size.PreviewSize;
import app.camera.preview.ui.view.CameraConfig;
import app.camera.preview.ui.view.CameraHandler;
import app.camera.preview.ui.view.DefaultGlListener;
import app.camera.preview.ui.view.HideTask;
import app.camera.preview.ui.view.OrientationListener;
import app.camera.preview.ui.view.PictureListenerImpl;
import app.camera.preview.ui.view.SurfaceHostImpl;
import app.camera.preview.ui.view.TransitionListenerImpl;
import app.common.core.toast.ToastUtils;
import shared.text.codec.util.StringDecoder;
import app.core.feature.camera.controller.CameraCallbacks;
import app.common.core.util.camera.callback.CaptureCallback;
import app.common.core.util.camera.callback.GlListener;
import app.video.core.render.preview.renderer.GlRenderer;
import app.common.core.util.camera.rotation.RotationProvider;
import com.camera.app.feature.util.FileUtils;
import com.camera.app.feature.util.MathUtils;
import app.common.core.util.media.storage.EventTracker;
import app.video.core.render.surface.SurfaceHost;
import app.filter.engine.gpu.core.render.FilterAvailability;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import app.filter.engine.gpu.core.source.FilterManager;
import app.filter.engine.gpu.core.source.MediaSource;
import app.gpu.image.lib.core.filter.base.DrawFilter;
import app.core.feature.camera.controller.SizeFactory;
import app.core.feature.camera.controller.ViewHeightTask;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.camera.core.main.panel.MenuManager;
import app.camera.lib.common.device.crop.CropType;
import quasanix.CameraPreviewView;
import quasanix.ZoomRender;
import quasanix.PreviewHolder;
import quasanix.ResultView;

public final class CameraXView extends FrameLayout implements LifecycleObserver, CameraView {

    public static final String TAG = StringDecoder.decode("");

    public FocusRingView focusRing;

    public PreviewHolder gridView;

    public PreviewSize previewSize;

    /**
     * A copy of the ACTION_DOWN event, so its time and position can be compared with the later
     * move and up events.
     */
    public MotionEvent lastTouchEvent;

    /**
     * Gesture state for handleTouch: 0 means a possible tap, 1 means the finger moved too far, and
     * 2 means several pointers or a pinch. In state 2, every event after the down is refused until
     * the next ACTION_DOWN.
     */
    public int touchState;

    public GlRenderer glRenderer;

    public CaptureCallback captureCallback;

    public ResultView resultView;

    public TextView tipView;

    /**
     * How long the result view is meant to stay up; 3000 ms until showResultView or the static
     * setter changes it.
     */
    public long timeout;

    public MediaSource filter;

    /**
     * Filter strength in percent. It is passed as-is to the renderer and divided by 100 for the
     * filter applied to a saved photo.
     */
    public int filterPercent;

    /**
     * True while a hint is showing. While it is set, taps do not focus and hideHint returns false.
     */
    public boolean hintShown;

    /**
     * Set by configureCamera; handleTap ignores taps until the camera has been configured at least
     * once.
     */
    public boolean focusReady;

    public LifecycleOwner lifecycleOwner;

    /**
     * Set by configureSurface once a preview size and a non-zero capture height exist; cleared by
     * stopCamera and pausePreview. It gates taps, switching, results and capture.
     */
    public boolean previewReady;

    public CameraPreviewView previewView;

    public SurfaceTexture surfaceTexture;

    /**
     * Set by switchCamera and passed once to the renderer's next updateFrame, then cleared in
     * applyPreviewSize.
     */
    public boolean transitioning;

    public boolean initCamera;

    public boolean gridVisible;

    public boolean fromGallery;

    public boolean flashOn;

    /** 0 off, 1 on, 2 auto, 3 torch. */
    public int flashMode;

    public boolean cameraFront;

    public CameraViewStatusListener cameraViewStatusListener;

    /**
     * 0 makes updatePreviewRect use the whole display; any other value fits the rect to
     * previewSize. applyCrop always passes 1.
     */
    public int filterMode;

    /**
     * Height of the grid view, computed on first use and then kept for the life of the view.
     */
    public final Lazy heightOutFilter;

    /**
     * Left and top of previewRect inside the display, recomputed by updatePreviewRect.
     */
    public int offsetX;

    public int offsetY;

    public final Lazy displaySize;

    public final CameraHandler handler;

    public SurfaceHost cameraSetting;

    public CameraConfig cameraConfig;

    public CameraCallbacks cameraController;

    public OrientationListener orientationListener;

    /**
     * Camera buffer size, matched to the preview ratio in updateCropSizes; it starts at 720x720
     * until a controller supplies a real size.
     */
    public Point captureSize;

    /**
     * Still-picture size, matched to captureSize's ratio rather than the preview's.
     */
    public Point pictureSize;

    public GlListener glListener;

    public Uri photoUri;

    public boolean autoHide;

    /**
     * The visible preview area in view pixels; taps outside it are not focused and the camera
     * focus call receives it.
     */
    public Rect previewRect;

    public GlRenderer.TransitionListener renderListener;

    public CameraCallbacks.PictureListener capturePictureListener;

    /**
     * Device orientation in degrees as folded by MathUtils.calcOrientation; it stays
     * ORIENTATION_UNKNOWN until set and becomes 0 when a shot or result starts without it.
     */
    public int orientation;

    public final Runnable hideTask;

    public CameraXView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The handler runs on the main looper, so its delayed messages and hideTask touch views on
        // the UI thread.
        handler = new CameraHandler(this, Looper.getMainLooper());
        filterPercent = 100;
        cameraSetting = new SurfaceHostImpl(this);
        cameraConfig = new CameraConfig();
        orientationListener = new OrientationListener(this);
        captureSize = new Point(720, 720);
        pictureSize = new Point(720, 720);
        renderListener = new TransitionListenerImpl(this);
        displaySize = LazyKt.lazy(SizeFactory.INSTANCE);
        // The lambda reads gridView only when the value is first requested. That is after
        // initViews below has assigned it, not at construction.
        heightOutFilter = LazyKt.lazy(() -> new ViewHeightTask(gridView).viewHeight());
        previewRect = new Rect();
        capturePictureListener = new PictureListenerImpl(this);
        glListener = new DefaultGlListener();
        orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        timeout = 3000L;
        hideTask = new HideTask(this);
        // Runs after all field initializers, including scaleDetector, zoomRender and cropType
        // declared further down, so the touch listener set here can use them.
        initViews();
    }

    private Size getMDisplaySize() {
        return (Size) displaySize.getValue();
    }

    private int getMHeightOutFilter() {
        return ((Number) heightOutFilter.getValue()).intValue();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        View.inflate(getContext(), R.layout.view_camera_x, this);
        tipView = this.findViewById(R.id.tip_view);
        gridView = this.findViewById(R.id.grid_view);
        focusRing = this.findViewById(R.id.focus_ring);
        resultView = this.findViewById(R.id.result_view);
        FocusRingView focusRingView = focusRing;
        if (focusRingView != null) {
            focusRingView.setUIMode(1);
        }
        View cameraView = findViewById(R.id.camera_view);
        // The camera_view entry in the layout must be a CameraPreviewView or this cast throws.
        previewView = (CameraPreviewView) cameraView;
        FileUtils.getCameraDir();
        CameraPreviewView cameraPreviewView = previewView;
        // Every preview touch goes to handleTouch; its return value tells the framework whether
        // the gesture continues to be delivered.
        cameraPreviewView.setOnTouchListener((v, event) -> CameraXView.onTouchDispatch(this, v, event));
        setupGlRenderer();
    }

    /**
     * Static forwarders that take the view as their first argument; each one only reads, writes or
     * calls the matching member.
     */
    public static final boolean onTouchDispatch(CameraXView view, View v, MotionEvent event) {
        return view.handleTouch(event);
    }

    public static final TextView getTipView(CameraXView view) {
        return view.tipView;
    }

    public static final CameraCallbacks getCameraController(CameraXView view) {
        return view.cameraController;
    }

    public static final void callStopCamera(CameraXView view) {
        view.stopCamera();
    }

    public static final void callApplyPreviewSize(CameraXView view) {
        view.applyPreviewSize();
    }

    public static final void callCreateController(CameraXView view) {
        view.createController();
    }

    public static final Size getDisplaySize(CameraXView view) {
        return view.getMDisplaySize();
    }

    public static final void setHintShown(CameraXView view, boolean hintShown) {
        view.hintShown = hintShown;
    }

    public static final void setSurfaceTexture(CameraXView view, SurfaceTexture surfaceTexture) {
        view.surfaceTexture = surfaceTexture;
    }

    public static final void callReleaseCamera(CameraXView view) {
        view.releaseCamera();
    }

    public static final GlRenderer getGlRenderer(CameraXView view) {
        return view.glRenderer;
    }

    public static final void setTimeout(CameraXView view, long timeout) {
        view.timeout = timeout;
    }

    public static final void callDispatchCapture(CameraXView view, byte[] data) {
        view.dispatchCapture(data);
    }

    public static final PreviewHolder getGridView(CameraXView view) {
        return view.gridView;
    }

    public static final long getTimeout(CameraXView view) {
        return view.timeout;
    }

    public static final ResultView getResultView(CameraXView view) {
        return view.resultView;
    }

    public static final CameraHandler getCameraHandler(CameraXView view) {
        return view.handler;
    }

    public final boolean isFrontCamera() {
        CameraCallbacks controller = cameraController;
        // Gives false both when there is no controller and when the controller reports null.
        return Boolean.TRUE.equals(controller == null ? null : controller.isFrontCamera());
    }

    public final boolean isFromGallery() {
        return fromGallery;
    }

    /**
     * The renderer is created only once and keeps CENTER_CROP scaling. The listener and renderer
     * are attached to the preview surface again on every call.
     */
    public final void setupGlRenderer() {
        if (glRenderer == null) {
            glRenderer = new GlRenderer(previewView, cameraSetting, getContext());
            if (glRenderer != null) {
                glRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
            }
        }

        previewView.setListener(glListener);
        previewView.setGLRenderer(glRenderer);
    }

    /**
     * Stores the crop size and mode and recomputes previewRect every time. Only when smooth is
     * true does it also resume the camera, hide the grid during a renderer transition, pick new
     * buffer sizes and push the frame to the renderer.
     */
    public final void updatePreview(boolean smooth, int mode, @NonNull PreviewSize size) {
        previewSize = size;
        filterMode = mode;
        if (gridView != null) {
            gridView.setGrid(mode, size);
        }

        updatePreviewRect();
        if (smooth) {
            resumeCamera();
            handler.sendEmptyMessageDelayed(1001, 16L);
            View grid = gridView;
            if (grid != null) {
                grid.setVisibility(View.GONE);
            }

            if (glRenderer != null) {
                glRenderer.setTransition(true, renderListener);
            }

            updateCropSizes();
            applyPreviewSize();
            handler.sendEmptyMessageDelayed(1002, 100L);
        }
    }

    /**
     * Fits previewSize into the display width and the grid height, and centers it along the axis
     * with spare room. Example: a 1080-wide display, a 1600-high grid and a 1:1 size give 1080 <
     * 1600*1/1, so height is 1080, offsetX is 0 and offsetY is (1600-1080)/2 = 260, making the
     * rect (0,260,1080,1340).
     */
    public final void updatePreviewRect() {
        int width = getMDisplaySize().getWidth();
        int height;
        if (filterMode != 0 && previewSize != null && !previewSize.equals(PreviewSize.of(getMDisplaySize().getWidth(), getMDisplaySize().getHeight()))) {
            // Left-to-right integer math: the width that the full grid height would need at this
            // ratio. If the display is narrower, the width is kept and the height is shrunk.
            if (width < getMHeightOutFilter() * previewSize.getHeight() / previewSize.getWidth()) {
                height = previewSize.getWidth() * width / previewSize.getHeight();
                offsetX = 0;
                offsetY = (getMHeightOutFilter() - height) / 2;
            } else {
                width = getMHeightOutFilter() * previewSize.getHeight() / previewSize.getWidth();
                height = getMHeightOutFilter();
                offsetX = (getMDisplaySize().getWidth() - width) / 2;
                offsetY = 0;
            }
        } else {
            width = getMDisplaySize().getWidth();
            height = getMDisplaySize().getHeight();
            offsetX = 0;
            offsetY = 0;
        }

        previewRect = new Rect(offsetX, offsetY, width + offsetX, height + offsetY);
    }

    public final void releaseCamera() {
        if (cameraController != null) {
            cameraController.close();
        }

        // Set even when there is no controller to close.
        initCamera = true;
    }

    @MainThread
    public final void switchCamera() {
        // Ignored until the preview is running, so cameraFront does not flip under a camera that
        // is still opening.
        if (previewReady) {
            cameraFront = !cameraFront;
            handler.sendEmptyMessageDelayed(1001, 16L);
            View grid = gridView;
            if (grid != null) {
                grid.setVisibility(View.GONE);
            }

            if (glRenderer != null) {
                glRenderer.setTransition(true, renderListener);
            }

            transitioning = true;
            handler.sendEmptyMessageDelayed(1004, 100L);
        }
    }

    public final void resumeCamera() {
        // closed is set only by closeCamera. In that case the camera is stopped and run through
        // the full onCameraReady set-up before onResume.
        if (closed && cameraController != null) {
            // the camera screen closed it on pause: open it again on the texture
            closed = false;
            stopCamera();
            onCameraReady();
        }
        if (cameraController != null) {
            cameraController.onResume();
        }
    }

    /**
     * Any earlier controller reference is replaced, not closed here. The stored flash mode is
     * applied to the new one before stopCamera updates its preview and sizes.
     */
    public final void createController() {
        cameraController = new CameraCallbacks(getContext(), cameraConfig, orientationListener);
        if (cameraController != null) {
            cameraController.setFlash(flashMode);
        }

        stopCamera();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        if (cameraController != null) {
            cameraController.destroy();
        }

        // A null token removes every pending message and callback, including hideTask and the
        // delayed switch messages.
        handler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // Each start goes through stopCamera, which clears previewReady until configureSurface
        // sets it again.
        stopCamera();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        handler.removeCallbacks(hideTask);
        TextView tip = tipView;
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }

        hintShown = false;
        this.setKeepScreenOn(false);
        releaseCamera();
    }

    /**
     * The bounds test is inclusive on all four edges of previewRect. The focus ring is drawn at
     * the raw touch point and the camera is configured again after focusing.
     */
    public final void handleTap(MotionEvent event) {
        if (previewReady && focusReady) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x >= previewRect.left && x <= previewRect.right && y >= previewRect.top && y <= previewRect.bottom) {
                if (focusRing != null) {
                    focusRing.startFocus(event.getX(), event.getY(), 0);
                }

                focusAt((int) event.getX(), (int) event.getY());
                configureCamera();
                if (cameraViewStatusListener != null) {
                    cameraViewStatusListener.onFocus();
                }
            } else {
                Log.d(TAG, StringDecoder.decode("") + previewRect);
            }
        }
    }

    public final boolean handleTouch(MotionEvent event) {
        // The screen's listener may consume the event before any gesture handling here.
        if (listener != null && listener.onCameraTouch(event)) {
            return true;
        }
        // The detector sees every event, so a pinch is tracked even when this method returns
        // early.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            touchState = 2;
        }
        int actionMasked = event.getActionMasked();
        boolean handled = true;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            touchState = 0;
            // obtain copies the event, because the framework may recycle the one passed in after
            // dispatch.
            lastTouchEvent = MotionEvent.obtain(event);
        } else {
            if (touchState == 2) {
                return false;
            }

            MotionEvent downEvent = lastTouchEvent;
            if (downEvent != null) {
                // ACTION_UP. It counts as a tap only if it came within the tap timeout of the
                // down, without movement or a second pointer, and with no hint or auto-hide result
                // showing. The tap is placed at the down position.
                if (1 == event.getActionMasked()) {
                    if (event.getEventTime() - downEvent.getEventTime() < (long) ViewConfiguration.getTapTimeout() && touchState == 0 && !hintShown && !autoHide) {
                        handleTap(downEvent);
                    } else {
                        touchState = 0;
                        handled = false;
                    }
                    return handled;
                }
                // ACTION_MOVE. Moving further than ViewConfiguration.getTapTimeout() along either
                // axis turns the gesture into state 1, so the following up is not a tap.
                if (2 == event.getActionMasked() && (Math.abs(event.getX() - downEvent.getX()) > (float) ViewConfiguration.getTapTimeout() || Math.abs(event.getY() - downEvent.getY()) > (float) ViewConfiguration.getTapTimeout())) {
                    lastTouchEvent = event;
                    touchState = 1;
                }
            }
        }

        return true;
    }

    public final void focusAt(int x, int y) {
        int width = previewView.getWidth();
        int height = previewView.getHeight();
        // Built from the touch point and the preview view's size, then handed with previewRect to
        // the controller's focus call.
        Rect focusRect = new Rect(x, y, width, height);
        if (cameraController != null) {
            cameraController.focus(x, y, focusRect, previewRect);
        }
    }

    public final void configureCamera() {
        // Set before the controller check, so taps are enabled even when no controller exists yet.
        focusReady = true;
        if (cameraController != null) {
            try {
                // lets the checked exception below be caught although no call declares it
                if (false) {
                    throw (CameraAccessException) null;
                }
                cameraController.configure(captureSize, pictureSize);
                cameraController.startPreview();
            } catch (CameraAccessException e) {
            }
        }

        // Queues the current filter and strength again after configuring, so a filter chosen
        // before the camera was ready takes effect.
        if (filter != null) {
            if (glRenderer != null) {
                glRenderer.queueInput(filter);
            }

            if (glRenderer != null) {
                glRenderer.setStrength(filterPercent);
            }
        }
    }

    public final void setFlashMode(@Nullable Boolean flashOn) {
        // A null Boolean counts as off.
        setMode(Boolean.TRUE.equals(flashOn) ? 1 : 0);
    }

    public final void setFilter(@NonNull MediaSource source) {
        // Choosing the filter that is already active, by id, does nothing. A source of type 1 is
        // accepted only when FilterAvailability allows it; otherwise a toast is shown and the old
        // filter stays.
        if (filter == null || filter.id != source.id) {
            if (source.type != 1 || FilterAvailability.isAvailable(getContext())) {
                filter = source;
                if (glRenderer != null) {
                    glRenderer.queueInput(filter);
                }

            } else {
                ToastUtils.showToast(getContext(), R.string.filter_unavailable);
            }
        }
    }

    public final void setFilterPercent(int percent) {
        filterPercent = percent;
        if (glRenderer != null) {
            glRenderer.setStrength(percent);
        }
    }

    public final boolean getGridViewVisibility() {
        return gridVisible;
    }

    public final void setGridViewVisibility(boolean visible) {
        gridVisible = visible;
    }

    /**
     * Unlike setGridViewVisibility, this also shows or hides the grid view at once.
     */
    public final void setGridViewVisible(boolean visible) {
        gridVisible = visible;
        View grid = gridView;
        if (grid != null) {
            grid.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final CameraViewStatusListener getCameraViewStatusListener() {
        return cameraViewStatusListener;
    }

    public final void setCameraViewStatusListener(CameraViewStatusListener listener) {
        cameraViewStatusListener = listener;
    }

    public final CameraCallbacks.PictureListener getCapturePictureListener() {
        return capturePictureListener;
    }

    public final void setCapturePictureListener(@NonNull CameraCallbacks.PictureListener listener) {
        capturePictureListener = listener;
    }

    public final boolean getInitCamera() {
        return initCamera;
    }

    public final void setInitCamera(boolean initCamera) {
        this.initCamera = initCamera;
    }

    public final void setCameraFront(boolean cameraFront) {
        this.cameraFront = cameraFront;
    }

    public final void setFromGallery(boolean fromGallery) {
        this.fromGallery = fromGallery;
    }

    public final void startPreview() {
        if (cameraController != null) {
            cameraController.startPreview();
        }
    }

    /**
     * Needs a preview size and a non-zero capture height. previewReady turns true at that point
     * even if no controller or texture exists yet; with no texture it returns before configuring.
     */
    public final void configureSurface() {
        if (previewSize != null) {
            Point size = captureSize;
            int y = size.y;
            if (y != 0) {
                previewReady = true;
                if (cameraController != null) {
                    SurfaceTexture texture = surfaceTexture;
                    if (texture == null) {
                        return;
                    }

                    if (texture != null) {
                        // The texture's buffer must match captureSize before the controller is
                        // configured and given the surface.
                        texture.setDefaultBufferSize(size.x, y);
                    }
                    if (cameraController != null) {
                        cameraController.configure(captureSize, pictureSize);
                    }
                    if (cameraController != null) {
                        cameraController.setSurface(surfaceTexture);
                    }
                }
            }
        }
    }

    public final void applyPreviewSize() {
        if (previewSize != null) {
            Size screenSize = new Size(MathUtils.getScreenSize().x, MathUtils.getScreenSize().y);
            PreviewSize actualPreview = PreviewSize.of(screenSize.getWidth(), screenSize.getHeight());
            // Rotation is 0 when the crop's orientation type matches the screen's; otherwise the
            // current value from RotationProvider is used.
            int rotation = previewSize.getType() == actualPreview.getType() ? 0 : RotationProvider.getRotation();
            if (glRenderer != null) {
                glRenderer.updateFrame(previewSize, rotation, captureSize.x, captureSize.y, transitioning);
            }
            transitioning = false;
        }
    }

    public final void updateCropSizes() {
        if (previewSize != null) {
            double ratio = previewSize.getWidth() * 1.0D / (double) previewSize.getHeight();
            Size screenSizeTemp = new Size(MathUtils.getScreenSize().x, MathUtils.getScreenSize().y);
            // The capture size is picked for the preview ratio, for example 3/4 = 0.75 for a 3x4
            // crop. The picture size is then picked for the capture size's own ratio, so both
            // share one aspect. A null result keeps the previous size.
            Size captureResult = cameraController == null ? null : cameraController.findCaptureSize(screenSizeTemp, ratio);
            if (captureResult != null) {
                captureSize.set(captureResult.getWidth(), captureResult.getHeight());
            }

            Size pictureResult = cameraController == null ? null : cameraController.findPictureSize(screenSizeTemp, captureSize.x * 1.0D / (double) captureSize.y);
            if (pictureResult != null) {
                pictureSize.set(pictureResult.getWidth(), pictureResult.getHeight());
            }
        }
    }

    /**
     * Clears previewReady first, so taps and captures stop while the controller's stopPreview runs
     * for the current camera side. The sizes are then matched to the current crop again.
     */
    public final void stopCamera() {
        previewReady = false;
        if (cameraController != null) {
            cameraController.stopPreview(cameraFront);
        }

        updateCropSizes();
    }

    public final void setOrientation(int deviceOrientation) {
        orientation = MathUtils.calcOrientation(deviceOrientation, orientation);
    }

    /**
     * The order matters: the sizes must be known before the renderer frame and texture buffer use
     * captureSize, and the surface must be set before configureCamera starts the preview.
     */
    public final void onCameraReady() {
        initCamera = true;
        updateCropSizes();
        applyPreviewSize();
        configureSurface();
        configureCamera();
    }

    public final void bindLifecycle(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            }
        }
    }

    /**
     * The callback is stored in every case, but onShow and hideTask run only while the preview is
     * up. hideTask is posted to run at once, not after the timeout.
     */
    public final void showResultView(long timeout, @NonNull Uri uri, @NonNull CaptureCallback callback, boolean autoHide) {
        captureCallback = callback;
        if (previewReady) {
            callback.onShow();
            this.timeout = timeout;
            this.photoUri = uri;
            this.autoHide = autoHide;
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                orientation = 0;
            }

            handler.post(hideTask);
        }
    }

    public final void animateTip(float from, float to) {
        if (tipView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, StringDecoder.decode(""), from, to).setDuration(300L);
            animator.start();
        }
    }

    /**
     * Returns true only when no tip is visible, auto-hide is off and no hint is shown. When a tip
     * or an auto-hide result is up, it cancels hideTask, hides the tip, tells the callback and
     * returns false.
     */
    public final boolean hideHint() {
        boolean result = false;
        View view = tipView;
        Boolean shouldHide = view == null ? null : view.getVisibility() == View.VISIBLE;

        if (Boolean.TRUE.equals(shouldHide) || autoHide) {
            handler.removeCallbacks(hideTask);
            View v = tipView;
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            CaptureCallback callback = captureCallback;
            if (callback != null) {
                callback.onHide();
            }

            hintShown = false;
        } else {
            result = !hintShown;
        }

        return result;
    }

    /**
     * Null data means the shot failed: only the result view is hidden, on the UI thread. Otherwise
     * decoding and saving run on a background thread and the result is delivered on the UI thread.
     */
    public final void dispatchCapture(byte[] data) {
        if (data == null) {
            this.post(() -> hideResultView(this));
        } else {
            Task
                    .callInBackground(() -> processCapture(this, data))
                    .continueWith(task -> handleCaptureResult(this, task), Task.UI_THREAD_EXECUTOR);
        }
    }

    public final void toggleFlash() {
        setMode(flashOn ? 0 : 1);
    }

    /**
     * Runs off the UI thread: decode, rotate, mirror the front camera, apply the chosen filter,
     * crop to the preview ratio, then save. The array holds the gallery path first and the private
     * saved path second; when the view came from the gallery, both entries are the private path.
     */
    public static final String[] processCapture(CameraXView view, byte[] data) {
        float pictureRatio = view.pictureSize.x * 1.0F / view.pictureSize.y;
        float targetRatio = view.captureSize.x * 1.0F / view.captureSize.y;
        PreviewSize previewSize = view.previewSize;
        if (previewSize != null) {
            targetRatio = previewSize.getWidth() * 1.0F / previewSize.getHeight();
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        CameraCallbacks controller = view.cameraController;
        if (controller != null) {
            int sensorOrientation = controller.getSensorOrientation();
            boolean front = controller.isFrontCamera();
            int rotation;
            // Combines the sensor mounting angle with the device orientation. Example: a back
            // sensor at 90 with the device at 0 gives 90; a front sensor at 270 with the device at
            // 90 gives 180.
            if (front) {
                rotation = sensorOrientation - view.orientation;
            } else {
                rotation = sensorOrientation + view.orientation;
            }

            if (rotation != 0) {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate((float) rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, false);
            }

            // The front camera's image is flipped horizontally after rotation, so the saved photo
            // matches the mirrored preview.
            if (front) {
                Matrix mirrorMatrix = new Matrix();
                mirrorMatrix.postScale(-1.0F, 1.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirrorMatrix, false);
            }
        }

        MediaSource filter = view.filter;
        // FilterManager.NO_FILTER_ID means no filter, so no GPU work is done.
        if (filter != null && filter.id != FilterManager.NO_FILTER_ID) {
            FilterManager filterManager = FilterManager.INSTANCE;
            Context context = view.getContext();
            DrawFilter drawFilter = filterManager.createFilter(context, filter);
            if (drawFilter != null) {
                drawFilter.setStrength(view.filterPercent / 100.0F);
            }

            if (drawFilter != null) {
                bitmap = view.applyFilter(drawFilter, bitmap);
            }
        }

        // Crops only when the picture's aspect differs from the crop's. The float comparison is
        // exact, so the crop is skipped only when both ratios come out as the same float.
        if (pictureRatio != targetRatio) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // previewSize is the portrait frame; the crop below reads it in camera (landscape) terms
            PreviewSize cropSize = view.previewSize == null ? null : PreviewSize.of(view.previewSize.getHeight(), view.previewSize.getWidth());
            if (cropSize != null) {
                // Landscape bitmap against the swapped crop size. Example: a 4000x3000 bitmap with
                // a 9x16 crop gives cropSize 16x9 and cropHeight 9*4000/16 = 2250; since 3000 >=
                // 2250, a 4000x2250 band starting at y 375 is kept.
                if (width > height) {
                    int cropHeight = cropSize.getHeight() * width / cropSize.getWidth();
                    int cropWidth = cropSize.getWidth() * height / cropSize.getHeight();
                    try {
                        if (height >= cropHeight) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight);
                        } else {
                            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
                        }
                    } catch (Exception e) {
                        // the uncropped bitmap is kept
                    }
                } else {
                    int cropHeight = cropSize.getWidth() * width / cropSize.getHeight();
                    int cropWidth = cropSize.getHeight() * height / cropSize.getWidth();
                    try {
                        if (height >= cropHeight) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight);
                        } else {
                            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
                        }
                    } catch (Exception e) {
                        // the uncropped bitmap is kept
                    }
                }
            }
        }

        String savedPath = EventTracker.saveBitmap(view.getContext(), bitmap);
        String galleryPath;
        if (view.isFromGallery()) {
            galleryPath = savedPath;
        } else {
            galleryPath = EventTracker.saveBitmapToGallery(view.getContext(), bitmap);
        }

        return new String[]{galleryPath, savedPath};
    }

    /**
     * Draws the bitmap once through the filter into an offscreen pixel buffer and reads the result
     * back. The filter, image and buffer are released in every case, even after a successful
     * return. If memory runs out, the unfiltered bitmap is returned.
     */
    public final Bitmap applyFilter(DrawFilter drawFilter, Bitmap bitmap) {
        GPUImageRenderer filterRenderer = null;
        PixelBuffer offscreenBuffer = null;
        try {
            filterRenderer = new GPUImageRenderer(drawFilter);
            offscreenBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            offscreenBuffer.setRenderer(filterRenderer);
            filterRenderer.setImageBitmap(bitmap, false);
            return offscreenBuffer.getBitmap();
        } catch (OutOfMemoryError e) {
            return bitmap;
        } finally {
            drawFilter.release();
            if (filterRenderer != null) {
                filterRenderer.deleteImage();
            }
            if (offscreenBuffer != null) {
                offscreenBuffer.destroy();
            }
        }
    }

    /**
     * The callback is invoked only when the background task produced paths, primary first and
     * secondary second. The result view is hidden either way, and null is returned because the
     * continuation's value is not used.
     */
    public static final String handleCaptureResult(CameraXView view, Task task) {
        if (task == null) {
            return null;
        }
        CaptureResult captureResult = new CaptureResult();
        String[] paths = (String[]) task.getResult();
        if (paths != null) {
            captureResult.setPrimaryPath(paths[0]);
            if (paths.length > 1) {
                captureResult.setSecondaryPath(paths[1]);
            }

            CaptureCallback callback = view.captureCallback;
            if (callback != null) {
                callback.onResult(captureResult);
            }
        }

        ResultView result = view.resultView;
        if (result != null) {
            result.hide();
        }
        return null;
    }

    public static final void hideResultView(CameraXView view) {
        ResultView result = view.resultView;
        if (result != null) {
            result.hide();
        }
    }

    // The camera screen's side (CameraView): its listener, crop, exposure, zoom, guides and capture.
    public CameraView.Listener listener;
    public CropType cropType = CropType.CROP_TYPE_4_3;
    public boolean brightnessOverridden;
    public boolean guideEnabled;
    public boolean filterGuideVisible;
    public boolean capturing;
    public Bundle photoEventData;
    public MenuManager menuManager;
    public final ZoomRender zoomRender = new ZoomRender(this);
    /**
     * Pinch phases reach the screen's listener as 0 for begin, 1 for each step and 2 for the end;
     * zooming itself is left to that listener.
     */
    public final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (listener != null) listener.onScaleState(0, detector);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (listener != null) listener.onScaleState(1, detector);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (listener != null) listener.onScaleState(2, detector);
        }
    });

    @Override
    public void setListener(CameraView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void initCamera(Activity activity, CameraView.Listener listener, FocusRingView ring) {
        this.listener = listener;
        if (ring != null) {
            focusRing = ring;
        }
        // framed once laid out: the frame's bounds follow the preview's height
        post(() -> applyCrop(cropType));
    }

    @Override
    public void setActiveCamera(boolean front) {
        // The animated switch runs only while previewing and only for a real change; otherwise the
        // side is just stored and used when the camera next opens.
        if (previewReady && front != cameraFront) {
            switchCamera();
        } else {
            cameraFront = front;
        }
    }

    @Override
    public boolean getActiveCamera() {
        // Before a controller exists this is the requested side; afterwards it is what the open
        // camera reports.
        return cameraController == null ? cameraFront : isFrontCamera();
    }

    @Override
    public void setActiveCropType(CropType type) {
        cropType = type;
    }

    @Override
    public CropType getSelectedCrop() {
        return cropType;
    }

    /** Frames the preview to the ratio: 4:3 as 3x4 portrait, 16:9 as 9x16, 1:1 square. */
    @Override
    public void applyCrop(CropType type) {
        cropType = type;
        // The 4:3 and 16:9 crops are given as portrait width by height, 3x4 and 9x16, to match the
        // portrait display.
        PreviewSize size = type == CropType.CROP_TYPE_1_1 ? PreviewSize.of(1, 1)
                : type == CropType.CROP_TYPE_16_9 ? PreviewSize.of(9, 16) : PreviewSize.of(3, 4);
        // Smooth only while previewing, so before the camera is ready this just records the size
        // and previewRect for onCameraReady.
        updatePreview(previewReady, 1, size);
        if (listener != null) listener.onCropChanged();
    }

    @Override
    public void updateFilter(MediaSource source) {
        setFilter(source);
    }

    /** Flash modes 0 off, 1 on, 2 auto, 3 torch, each handed to the camera as that mode. */
    @Override
    public void setMode(int flashMode) {
        this.flashMode = flashMode;
        // Any mode other than 0 counts as on, so toggleFlash goes from on, auto or torch to off.
        flashOn = flashMode != 0;
        if (cameraController != null) {
            cameraController.setFlash(flashMode);
        }
    }

    @Override
    public void setMenuFunctioinManager(MenuManager menuManager) {
        this.menuManager = menuManager;
        // The manager must be non-null; it is given this view as its controller.
        menuManager.setController(this);
    }

    @Override
    public void setIconOrientation(int orientation) {
        if (focusRing != null) focusRing.setRotation(orientation);
    }

    @Override
    public boolean isBrightnessOverridden() {
        return brightnessOverridden;
    }

    @Override
    public void enableBrightnessOverride() {
        brightnessOverridden = true;
    }

    /** The level -0.5..0.5 spans the camera's exposure compensation range. */
    @Override
    public void setBrightness(float level) {
        // Works only with an open Camera1 camera; otherwise it does nothing.
        Camera.Parameters params = getCameraParameters();
        if (params == null) return;
        int max = params.getMaxExposureCompensation();
        int min = params.getMinExposureCompensation();
        // Scales level by twice the maximum, then clamps to the supported range. Example: max 12,
        // min -12 and level 0.25 give round(6.0) = 6; level 0.5 gives 12.
        params.setExposureCompensation(Math.max(min, Math.min(max, Math.round(level * 2 * max))));
        applyParameters(params);
    }

    @Override
    public ZoomRender getZoomRender() {
        return zoomRender;
    }

    /** 3 while previewing, 4 while a shot is being taken, 0 before the camera is ready. */
    @Override
    public int getCameraState() {
        // capturing wins over previewReady, so during a shot this returns 4 even though the
        // preview is still up.
        return capturing ? 4 : previewReady ? 3 : 0;
    }

    /** Focuses once more at the middle of the preview. */
    @Override
    public void cycleFocusMode() {
        // Uses the center of previewRect, not of the whole view, so letterboxed crops focus on the
        // visible picture.
        if (previewReady) focusAt(previewRect.centerX(), previewRect.centerY());
    }

    /** The open Camera1 camera's parameters; null on Camera2 or with no camera open. */
    @Override
    public Camera.Parameters getCameraParameters() {
        Camera camera = cameraController == null || cameraController.camera1 == null ? null : cameraController.camera1.camera;
        return camera == null ? null : camera.getParameters();
    }

    public void applyParameters(Camera.Parameters params) {
        // Assumes an open Camera1 camera; setBrightness calls it only after getCameraParameters
        // returned non-null.
        cameraController.camera1.camera.setParameters(params);
    }

    @Override
    public boolean hasPhotoData() {
        return photoEventData != null;
    }

    @Override
    public Bundle getPhotoTakeEventData() {
        return photoEventData;
    }

    @Override
    public boolean isFilterGuideVisible() {
        return filterGuideVisible;
    }

    @Override
    public void setCameraGuideEnable(boolean enable) {
        guideEnabled = enable;
        // setGridViewVisible also stores the value, so turning the guide off sets gridVisible
        // false. Turning the guide back on then leaves the grid hidden until gridVisible is set
        // again.
        setGridViewVisible(enable && gridVisible);
    }

    @Override
    public void setFilterGuideVisible(boolean enable) {
        filterGuideVisible = enable;
        if (tipView != null) tipView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideGuides() {
        // This also clears gridVisible, through setGridViewVisible.
        setGridViewVisible(false);
        setFilterGuideVisible(false);
    }

    /** Takes a shot; when saved, the listener gets its gallery path and size. */
    @Override
    public void takePicture(Uri outputUri) {
        // Does nothing without a controller or while the preview is paused or stopped.
        if (cameraController == null || !previewReady) return;
        capturing = true;
        photoUri = outputUri;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            orientation = 0;
        }
        // An empty Bundle is kept only when the controller has no Camera1 object, so hasPhotoData
        // is true only for that case.
        photoEventData = cameraController.camera1 == null ? new Bundle() : null;
        // Replaces any result callback from showResultView. This one clears capturing and reads
        // only the saved file's dimensions, with inJustDecodeBounds, before reporting it.
        captureCallback = new CaptureCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onResult(CaptureResult result) {
                capturing = false;
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(result.getPrimaryPath(), bounds);
                if (listener != null) {
                    listener.onPhotoSaved(result.getPrimaryPath(), bounds.outWidth, bounds.outHeight);
                    listener.reportPhotoEvent(bounds.outWidth, bounds.outHeight);
                }
            }
        };
        // The controller hands the JPEG bytes to capturePictureListener, whose work ends in the
        // background processing above.
        cameraController.takePicture(capturePictureListener);
    }

    /**
     * Set by closeCamera so that resumeCamera runs the full set-up again instead of only resuming.
     */
    public boolean closed;

    @Override
    public void pausePreview() {
        // Only clears the flag: the controller keeps running, but taps, switching, capture and
        // getCameraState treat the camera as not ready.
        previewReady = false;
    }

    @Override
    public void closeCamera() {
        releaseCamera();
        closed = true;
    }

    @Override
    public void release() {
        onDestroy();
    }

    @Override
    public void saveState(Bundle outState) {
        // Stores the side that is actually in use, or the requested side if no controller exists.
        outState.putBoolean("camera_front", getActiveCamera());
    }

    /**
     * Told after each tap that focuses inside the preview.
     */
    public interface CameraViewStatusListener {
        void onFocus();
    }
}
