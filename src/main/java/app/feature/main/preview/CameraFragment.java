/*
 * Runs a camera capture screen whose behaviour depends on how it was launched. Launch arguments
 * choose between the regular camera and the growOld guided flow, and growOld gates which views are
 * shown, whether direction keys work and which analytics labels are sent. The lifecycle order
 * matters: onAttach stores hostActivity, onCreate reads noSettingMode, onCreateViewLazy binds
 * views and starts the camera, onResumeLazy reopens it and reapplies lastFilter, onPauseLazy
 * closes it, and onDestroyViewLazy detaches every listener. The canCapture flag is cleared when a
 * picture is taken and set again in onPhotoSaved; it blocks drags and key moves in between. The
 * static orientation field is shared by every instance.
 */
package app.feature.main.preview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.abc.camera.view.bottom.CameraBottomLayout;
import com.abc.camera.view.camera.CameraView;
import com.abc.camera.view.focus.FocusRingView;
import com.abc.camera.view.menu.CameraTopMenuLayout2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.filter.camera.common.pref.CommonSharedPrefs;
import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.core.main.helper.AdManager;
import app.camera.core.main.helper.ShutterListener;
import app.camera.core.main.panel.CropPanel;
import app.camera.core.main.panel.MenuManager;
import app.camera.core.state.BrightnessState;
import app.common.core.dialog.queue.DialogQueue;
import app.common.core.toast.ToastHelper;
import app.common.core.ui.BaseFragment;
import app.camera.base.main.AppContext;
import app.common.core.util.UserState;
import app.common.core.util.analytics.Analytics;
import app.common.core.util.analytics.Analytics2;
import app.common.core.util.crop.data.PendingData;
import app.camera.lib.common.device.crop.CropType;
import app.common.core.util.dialog.ExitDialog;
import app.common.core.util.holder.CropHolder;
import app.common.core.util.host.AdSettings;
import app.common.core.util.host.CameraHost;
import app.common.core.util.prefs.GuidePrefs;
import app.common.core.util.sensor.OrientationListener;
import com.camera.app.feature.util.AppConfig;
import com.camera.app.feature.util.CameraPreferences;
import com.filter.camera.common.util.ClickUtils;
import app.common.core.util.tools.DisplayUtils;
import com.camera.app.feature.util.FileUtils;
import app.common.core.util.tools.ImageTask;
import com.camera.app.feature.util.MathUtils;
import com.camera.app.feature.util.StorageConfig;
import com.camera.app.feature.util.StorageException;
import app.common.core.util.tools.UriUtils;
import app.common.core.util.view.mode.ViewMode;
import app.filter.core.base.lib.device.DeviceUtils;
import core.effect.engine.render.filter.store.FilterManager;
import app.filter.engine.gpu.core.source.MediaSource;
import app.gallery.core.data.picker.PickerConfig;
import app.gallery.core.data.recent.RecentPhotoHelper;
import app.gallery.core.ui.picker.CameraCropper;
import app.gallery.core.ui.picker.DefaultErrorHandler;
import app.gallery.core.ui.picker.DefaultImageLoader;
import app.gallery.core.ui.picker.GuideHelper;
import app.gallery.core.ui.picker.PhotoCropper;
import app.notch.core.NotchHelper;
import lib.app.core.AppHolder;
import lib.permission.core.PermissionHelper;
import lib.permission.core.PermissionResult;

import java.io.File;
import java.util.List;
import java.util.Objects;

import quasanix.AlbumHost;
import quasanix.CaptureEvents;
import quasanix.CountdownView;
import quasanix.EditLauncher;
import quasanix.FunnelTypes;
import quasanix.StorageSettingsActivity;
import quasanix.ZoomRender;

/**
 * Registers itself on the bottom bar, camera view, focus ring and countdown view in
 * onCreateViewLazy, so most of the methods below are callbacks driven by those views rather than
 * called from inside this class.
 */
public class CameraFragment extends BaseFragment
        implements AdSettings,
        ExitDialog.Listener,
        CameraBottomLayout.BottomLayoutListener,
        ShutterListener.Callback,
        FocusRingView.DragListener,
        CountdownView.Listener,
        ImageTask.Listener,
        CameraView.Listener,
        CaptureEvents.Listener {
    /**
     * Request code for the system folder picker started in openDocumentTree; onActivityResult
     * hands a matching result to keepPickedTree.
     */
    private static final int REQ_SAF_TREE = 1640;
    /**
     * Request code that onActivityResult treats as a return from the editor, where it shows a
     * banner or the filter guide depending on growOld and the XINLV feature.
     */
    private static final int REQ_EDITOR = 9000;
    /**
     * Values for mode that reportPhotoEvent and reportCaptureEvent send as "mode_s";
     * onCropModeSelected picks one per crop choice.
     */
    private static final String MODE_FULL = "full";
    private static final String MODE_SQUARE = "square";
    private static final String MODE_PORTRAIT = "photo";
    /**
     * Keys read from the fragment arguments in readArguments and onCreateViewLazy; the value under
     * ARG_AD_TYPE also becomes the page-enter source unless growOld is set.
     */
    private static final String ARG_AD_TYPE = "form_source";
    private static final String ARG_FEATURE_TYPE = "extra_type";
    private static final String ARG_FEATURE_FACE_FUSION = "multi_face_fusion";
    private static final String ARG_EXTRA_ARG1 = "extra_arg1";
    private static final String ARG_EXTRA_ARG2 = "extra_arg2";
    private static final String ARG_EXTRA_ARG3 = "extra_arg3";
    /**
     * Name of the probe file that saveTraceFile creates in the root directory and copies to the
     * chosen storage path.
     */
    private static final String TRACE_FILE_NAME = "trace.txt";
    /**
     * Argument key whose value must be exactly "1" to set cropType; a missing key reads as "" and
     * leaves it false.
     */
    private static final String REGULAR_SIZE_FLAG = "is_camera_full_cover";
    /**
     * Argument key for showType; the value "0" turns off the fixed aspect ratio in
     * launchAlbumPicker.
     */
    private static final String META_CROP = "crop";
    /**
     * Static, so it is shared by every instance and outlives the fragment. setOrientation writes
     * it only on change, and the drag and key handlers act only for 0, 90 or -90.
     */
    public static int orientation;

    /**
     * Set in onAttach and used by almost every method, so any call made before attach will fail on
     * it.
     */
    public FragmentActivity hostActivity;
    public CameraView cameraView;
    public CameraTopMenuLayout2 cameraGuideTopBar;
    public CameraBottomLayout bottomLayout;
    public View helpEntry;
    /**
     * Path of the photo shown in the album thumbnail, stored by loadThumbnail; onAlbumClick does
     * nothing while it is null.
     */
    public String photoPath = null;
    public FocusRingView scrollSeekView;
    public CountdownView countdownView;
    public ImageView albumThumb;
    public String mode = MODE_PORTRAIT;
    /**
     * Created in onCreateViewLazy, enabled on resume only when growOld is false, and disabled on
     * pause.
     */
    public OrientationListener myOrientationEventListener = null;
    /**
     * Set when the shutter fires; the analytics methods divide the elapsed milliseconds by 200, so
     * a 1000 ms capture reports 5.
     */
    public long captureStartTime = 0L;
    /**
     * Created on resume and released and nulled on pause, so onPhotoSaved checks it for null
     * before passing the path on.
     */
    public ImageTask imageTask = null;
    /**
     * Always null because it is final with no other assignment; it is still what takePicture
     * receives in both capture paths.
     */
    public final Uri outputUri = null;
    public PendingData pendingData = null;
    /**
     * Copied from the host in onCreate. When true, updateControlsVisibility and hideControls leave
     * the bottom layout's visibility alone, and the settings entry is hidden.
     */
    public boolean noSettingMode;
    public CropPanel cropPanel;
    /**
     * Icon for faceIcon, switched between two drawables by readArguments according to cropType
     * before updateDefaultIcon applies it.
     */
    public int defaultIconRes = R.drawable.aj3;
    public String formType;
    public ImageView faceIcon;
    public View modeBar;
    /**
     * Optional hook whose destroy() runs in onDestroy before the superclass call; a null value is
     * skipped.
     */
    public Releasable releasable;
    public ImageView modeIcon;
    public View ratioReminder;
    public View splashReminder;
    public ImageView preview;
    public ImageView recentPhoto;
    public View loadingContainer2;
    public final MediaSource defaultFilter = FilterManager.instance.getDefaultFilter();
    /**
     * True when the fragment was opened with ad type "grow_old_page" or with ARG_EXTRA_ARG3 set.
     * It shows the guide UI, hides the crop panel, turns off direction keys and keeps the
     * orientation listener off.
     */
    public boolean growOld = false;
    public MenuManager menuManager;
    /**
     * Read from ARG_EXTRA_ARG1. When true, loadRecentPhoto fills recentPhoto and loadThumbnail
     * skips the album thumbnail, so only one of the two images is loaded.
     */
    public boolean validateLastPhoto = false;
    /**
     * Overwritten in readArguments with the META_CROP argument, which can be null; only "0"
     * disables the crop ratio in the picker.
     */
    public String showType = "1";
    public boolean cropType = false;
    /**
     * Starts from the saved preference in onCreateViewLazy; readArguments forces it true for both
     * growOld branches before setActiveCamera uses it.
     */
    public boolean frontCamera = false;
    /**
     * One-shot flag from ARG_EXTRA_ARG2, cleared by QINGHOU. takePhoto resets it and the
     * multi-camera indicator after the first shutter.
     */
    public boolean replay = false;
    /**
     * Kept so onResumeLazy can reapply the last chosen filter after the camera reopens;
     * applyFilter replaces a null with the default filter before storing it.
     */
    public MediaSource lastFilter = FilterManager.instance.getDefaultFilter();
    /**
     * Cleared when a picture is taken and set again by onPhotoSaved and onResumeLazy; while false,
     * drags and direction keys are ignored.
     */
    public boolean canCapture = true;

    static {
        ViewMode viewMode = ViewMode.NONE;
        // Resets the shared orientation at class load, so a first setOrientation(0) finds no
        // change and does not touch the child views.
        orientation = 0;
    }

    /**
     * Callback that onDestroy runs once, before the fragment itself is destroyed.
     */
    public interface Releasable {
        void destroy();
    }

    /**
     * Reads the latest photo path at once, but draws it 300 ms later and only when recentPhoto is
     * bound and validateLastPhoto is set; the path is captured at call time, not at draw time.
     */
    public void loadRecentPhoto() {
        final String lastPhoto = RecentPhotoHelper.getLastPhoto(hostActivity);
        if (recentPhoto != null && validateLastPhoto) {
            recentPhoto.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Glide.with rejects a destroyed activity, and the activity can finish
                            // during the 300 ms delay, so both states are checked first.
                            if (hostActivity.isDestroyed()) return;
                            if (hostActivity.isFinishing()) return;

                            Glide.with(hostActivity).load(lastPhoto).centerCrop().into(
                                    recentPhoto
                            );
                        }
                    });
                }
            }, 300);
        }
    }

    /**
     * Detaches this fragment from every view callback and releases the camera, so no callback
     * reaches the fragment after its views are gone; pendingData is dropped as well.
     */
    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        if (bottomLayout != null) {
            bottomLayout.setListener(null);
            bottomLayout.resetState();
        }
        if (scrollSeekView != null) scrollSeekView.setListener(null);
        if (countdownView != null) countdownView.setListener(null);
        if (cameraView != null) {
            cameraView.setListener(null);
            cameraView.release();
        }
        if (helpEntry != null) helpEntry.setOnClickListener(null);
        if (pendingData != null) pendingData = null;
    }

    /**
     * Builds the capture analytics from the legacy Camera.Parameters and tags them "camera_api_s"
     * "1". When there are no parameters, it falls back to the camera view's own photo event data
     * and reportCaptureEvent, which tags them "2"; with neither, nothing is sent.
     */
    public void reportPhotoEvent(int width, int height) {
        Camera.Parameters param = cameraView.getCameraParameters();
        if (param == null) {
            if (cameraView.hasPhotoData()) {
                Bundle data = cameraView.getPhotoTakeEventData();
                if (data != null) {
                    reportCaptureEvent(width, height, data);
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        WindowManager windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Display.getRotation returns a value from 0 to 3, one of the Surface.ROTATION_*
        // constants, and it is sent as a string.
        int rotation = display.getRotation();
        bundle.putString("rotation_s", String.valueOf(rotation));

        // Lock states are recorded only when the device reports support for them, so those keys
        // can be missing from the event.
        if (param.isAutoExposureLockSupported()) {
            boolean autoExposureLock = param.getAutoExposureLock();
            bundle.putBoolean("auto_exposure_lock_b", autoExposureLock);
        }
        if (param.isAutoWhiteBalanceLockSupported()) {
            boolean autoWhiteBalanceLock = param.getAutoWhiteBalanceLock();
            bundle.putBoolean("auto_white_balance_lock_b", autoWhiteBalanceLock);
        }
        int exposureCompensation = param.getExposureCompensation();
        bundle.putInt("exposure_compensation_index_l", exposureCompensation);
        float exposureStep = param.getExposureCompensationStep();
        bundle.putFloat("exposure_compensation_step_d", exposureStep);
        // Camera.Parameters fills near, optimal and far distances at indexes 0, 1 and 2. An
        // infinite distance becomes -100, so a far focus at infinity is sent as -100 rather than
        // as Infinity.
        int CONNUM = 3;
        float[] focusDistances = new float[CONNUM];
        param.getFocusDistances(focusDistances);
        for (int i = 0; i < CONNUM; i++) {
            if (focusDistances[i] == Float.POSITIVE_INFINITY) {
                focusDistances[i] = -100f;
            }
        }
        bundle.putFloat("focus_distance_far_index_d", focusDistances[2]);
        bundle.putFloat("focus_distance_near_index_d", focusDistances[0]);
        bundle.putFloat("focus_distance_optimal_index_d", focusDistances[1]);
        // Each supported-list getter returns null when the feature is absent; the current mode is
        // recorded only when the list is non-null.
        List<String> antibandingModes = param.getSupportedAntibanding();
        if (antibandingModes != null) {
            String antibandingMode = param.getAntibanding();
            bundle.putString("antibanding_s", antibandingMode);
        }
        List<String> flashModes = param.getSupportedFlashModes();
        if (flashModes != null) {
            String flashMode = param.getFlashMode();
            bundle.putString("flash_mode_s", flashMode);
        }
        String focusMode = param.getFocusMode();
        bundle.putString("focus_mode_s", focusMode);

        List<String> sceneModes = param.getSupportedSceneModes();
        if (sceneModes != null) {
            String sceneMode = param.getSceneMode();
            bundle.putString("scene_mode_s", sceneMode);
        }
        List<String> wb = param.getSupportedWhiteBalance();
        if (wb != null) {
            String wbm = param.getWhiteBalance();
            bundle.putString("white_balance_s", wbm);
        }
        boolean zoom = param.isZoomSupported();
        if (zoom) {
            int currZoom = param.getZoom();
            bundle.putInt("zoom_l", currZoom);
        }
        float focuslen = param.getFocalLength();
        bundle.putFloat("focal_length_d", focuslen);
        bundle.putInt("width_l", width);
        bundle.putInt("height_l", height);
        bundle.putString("from_source_s","main");
        // Integer division in units of 200 ms: a capture 2450 ms after the shutter gives 12.
        long ted = (System.currentTimeMillis() - captureStartTime) / 200;
        bundle.putLong("take_l", ted);
        {
            // The face value is "1" when getActiveCamera() is true and "0" otherwise; the second
            // event sends the same flag as an int.
            bundle.putString("camera_face_s", cameraView.getActiveCamera() ? "1" : "0");
            bundle.putInt("filter_id_l", lastFilter.id);
            bundle.putInt("timer_l", CameraPreferences.getInstance().getCameraCaptureDelaySound());
            bundle.putString("crop_s", CropType.toName(CameraPreferences.getInstance().getCropSetting()));
        }
        bundle.putString("camera_api_s","1");
        bundle.putString("mode_s", mode);
        Analytics2.track(67240053, bundle);

        // Boolean.TRUE.equals treats a null result from isNewYear as false, so the extra click is
        // logged only for an explicit TRUE.
        if (Boolean.TRUE.equals(UserState.Provider.isNewYear())) {
            Analytics.logDialogClick("新人变年轻拍摄页", "立即拍摄", null);
        }

        // A shorter second event. Its take time is recomputed, so it can differ by one unit from
        // the value in the first bundle.
        Bundle bundle2 = new Bundle();
        bundle2.putString("rotation_s", String.valueOf(rotation));
        bundle2.putLong("take_l", (System.currentTimeMillis() - captureStartTime) / 200);
        bundle2.putInt("camera_face_l", cameraView.getActiveCamera() ? 1 : 0);
        bundle2.putString("camera_api_s","1");
        bundle2.putString("mode_s", mode);
        bundle2.putString("model_s", "fast");
        bundle2.putString("flow_s", "default");
        Analytics2.track(84043125, bundle2);

    }

    @Override
    public void onOrientationChanged(final int orientation) {
        if (AppContext.isEnabled(AppContext.Feature.XINLV)) return;
        cameraView.setOrientation(orientation);
        int idx = MathUtils.orientationIndex(orientation);
        if (idx != -1) {
            int ro = CropHolder.rotationMap.get(idx);
            setOrientation(ro);
            cameraView.setIconOrientation(ro);
        }
    }

    /**
     * Adds the common fields to the caller's bundle in place and sends it tagged "camera_api_s"
     * "2". Unlike the legacy path, it computes the take time once and reuses it in both events.
     */
    public final void reportCaptureEvent(int width, int height, Bundle bundle) {
        WindowManager windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        bundle.putString("rotation_s", String.valueOf(rotation));
        bundle.putInt("width_l", width);
        bundle.putInt("height_l", height);
        bundle.putString("from_source_s", "main");
        long takeTime = (System.currentTimeMillis() - captureStartTime) / 200;
        bundle.putLong("take_l", takeTime);
        bundle.putString("camera_face_s", cameraView.getActiveCamera() ? "1" : "0");
        bundle.putInt("filter_id_l", lastFilter.id);
        bundle.putInt("timer_l", CameraPreferences.getInstance().getCameraCaptureDelaySound());
        bundle.putString("crop_s", CropType.toName(CameraPreferences.getInstance().getCropSetting()));
        bundle.putString("camera_api_s", "2");
        bundle.putString("mode_s", mode);
        Analytics2.track(67240053, bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("rotation_s", String.valueOf(rotation));
        bundle2.putLong("take_l", takeTime);
        bundle2.putInt("camera_face_l", cameraView.getActiveCamera() ? 1 : 0);
        bundle2.putString("camera_api_s", "2");
        bundle2.putString("mode_s", mode);
        bundle2.putString("model_s", "fast");
        bundle2.putString("flow_s", "default");
        Analytics2.track(84043125, bundle2);
    }

    /**
     * Changes brightness only while the focus ring is active and neither a countdown nor a capture
     * is running. The drag axis follows orientation: -dy over 200 dp at 0, +dx over 180 dp at 90
     * and -dx at -90; other orientations do nothing.
     */
    @Override
    public void onBrightnessDrag(float dx, float dy) {

        if (countdownView.isCountingDown()) return;
        if (!canCapture) return;

        if (this.scrollSeekView.isActive() && orientation == 0) {
            // At density 2, dragging up 100 px gives dy -100 and dpToPx(200) 400, so the level
            // rises by 12.5 and the int cast turns 50 into 62, assuming the ring stores the value
            // unchanged.
            this.scrollSeekView.setBrightness((int) (this.scrollSeekView.getBrightness() - dy / dpToPx(200) * 50f));
            float level = brightnessFromLevel(scrollSeekView.getBrightness());
            // The override is switched on once, before the first brightness value is applied, and
            // left on afterwards.
            if (!cameraView.isBrightnessOverridden()) {
                cameraView.enableBrightnessOverride();
            }
            cameraView.setBrightness(level);
            // Shared static state, reset to -1 in onCreateViewLazy; every path that changes
            // brightness writes it here as well.
            BrightnessState.brightness = level;
        } else if (this.scrollSeekView.isActive() && orientation == 90) {
            this.scrollSeekView.setBrightness((int) (this.scrollSeekView.getBrightness() + dx / dpToPx(180) * 50f));
            float level = brightnessFromLevel(scrollSeekView.getBrightness());
            if (!cameraView.isBrightnessOverridden()) {
                cameraView.enableBrightnessOverride();
            }
            cameraView.setBrightness(level);
            BrightnessState.brightness = level;
        }
        else if (this.scrollSeekView.isActive() && orientation == -90) {
            this.scrollSeekView.setBrightness((int) (this.scrollSeekView.getBrightness() - dx / dpToPx(180) * 50f));
            float level = brightnessFromLevel(scrollSeekView.getBrightness());
            if (!cameraView.isBrightnessOverridden()) {
                cameraView.enableBrightnessOverride();
            }
            cameraView.setBrightness(level);
            BrightnessState.brightness = level;
        }
    }

    @Override
    public void applyFilter(MediaSource filter) {
        if (filter == null){
            filter = FilterManager.instance.getDefaultFilter();
        }
        lastFilter = filter;
        this.cameraView.setFilter(filter);
        setPreviewFilter(filter);
    }

    @Override
    public MediaSource getFilterOption() {
        return lastFilter;
    }

    /**
     * Only shows a feed ad through AdManager; takePhoto calls it after every shutter that is not a
     * countdown cancel.
     */
    public void refreshMediaStore() {
        AdManager.showFeed(hostActivity);
    }


    /**
     * Static accessor that the loadThumbnail runnable uses to reach albumThumb.
     */
    public static ImageView albumThumbOf(CameraFragment cameraFragment) {
      return cameraFragment.albumThumb;
    }

    /**
     * The host activity must implement AlbumHost, or the cast throws ClassCastException. The path
     * is passed on with source "come_from_album".
     */
    public final void openPhotoFromAlbum(String photo) {
            AlbumHost host = (AlbumHost) hostActivity;
            host.openAlbum(photo,"come_from_album","",0);
    }


    @Override
    public void onCropChanged() {
        if (CropType.CROP_TYPE_1_1.equals(cameraView.getSelectedCrop())) {
            cropPanel.setRatioEnabled(true);
            bottomLayout.setRatioMode(true);
        } else if (CropType.CROP_TYPE_4_3.equals(cameraView.getSelectedCrop())) {
            cropPanel.setRatioEnabled(false);
            bottomLayout.setRatioMode(true);
        } else if (CropType.CROP_TYPE_16_9.equals(cameraView.getSelectedCrop())) {
            cropPanel.setRatioEnabled(false);
            bottomLayout.setRatioMode(false);
            ratioReminder.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCropModeSelected(int index) {
        switch (index) {
            case 0: {
                mode = MODE_PORTRAIT;
                break;
            }
            case 2: {
                mode = MODE_PORTRAIT;
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
                applyCropType(CropType.CROP_TYPE_4_3);
                cropPanel.setRatioEnabled(false);
                bottomLayout.setRatioMode(true);
                modeIcon.setImageResource(R.drawable.uv);
                ratioReminder.setVisibility(View.GONE);
                break;
            }
            case 3: {
                mode = MODE_FULL;
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
                applyCropType(CropType.CROP_TYPE_16_9);
                cropPanel.setRatioEnabled(false);
                bottomLayout.setRatioMode(false);
                modeIcon.setImageResource(R.drawable.uv);
                break;
            }
            case 4: {
                mode = MODE_SQUARE;
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
                applyCropType(CropType.CROP_TYPE_1_1);
                cropPanel.setRatioEnabled(true);
                bottomLayout.setRatioMode(true);
                modeIcon.setImageResource(R.drawable.uu);
                ratioReminder.setVisibility(View.GONE);
                break;
            }
        }
    }


    @Override
    public void onScaleState(int phase, ScaleGestureDetector detector) {
        ZoomRender zoomRender = cameraView.getZoomRender();
        if (zoomRender == null) return;
        switch (phase) {
            case 0:
                zoomRender.onScaleBegin(detector);
                break;
            case 1:
                zoomRender.onScale(detector);
                break;
            case 2:
                zoomRender.onScaleEnd(detector);
                break;
        }
    }


    @Override
    public void onPermissionAction(int clickImg) {
        if (clickImg == 0) {
            hostActivity.finish();
        } else if (clickImg == 1) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
            if (localIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
                startActivity(localIntent);
            }
        } else if (clickImg == 2) {
            openDocumentTree();
        } else if (clickImg == 3) {
            startActivity(new Intent(hostActivity, StorageSettingsActivity.class));
        }
    }

    /**
     * Shows the stored pick in the preview image at once and hides splashReminder 5 seconds later,
     * skipping the hide when the activity is gone by then.
     */
    public final void showFirstPreview(String lastPhoto) {
        Glide.with(hostActivity).load(lastPhoto).centerCrop().into(
                preview
        );
        splashReminder.postDelayed(() -> {
            if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()){
                splashReminder.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void onResumeLazy() {
        if (Objects.equals(Boolean.TRUE,UserState.Provider.isNewYear())){
            Analytics.logPageUnlock("新人变年轻拍摄页",null,null);
        }
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }
        if (menuManager != null && menuManager.getMode() == 3 && menuManager.getController() != null){
            menuManager.getController().setMode(0);
        }
        if (menuManager != null) menuManager.release();
        if (cropPanel != null){
            cropPanel.dispose();
        }
        loadingContainer2.setVisibility(View.INVISIBLE);
        cameraView.resumeCamera();
        super.onResumeLazy();
        if (imageTask == null) {
            imageTask = new ImageTask(hostActivity, this);
        }
        loadThumbnail(null,false);
        loadRecentPhoto();
        if (myOrientationEventListener != null && !growOld) {
            myOrientationEventListener.enable();
        }
        cameraView.startPreview();
        StorageConfig.update(hostActivity);
        String rootPath = StorageConfig.path;
        // The trace copy runs only when a storage path is set, SD-card saving is on and SAF is in
        // use; a StorageException there leads to the one-time permission dialog.
        if (rootPath != null && !rootPath.isEmpty() && CameraPreferences.getInstance().isSaveInSdCard()
                && AppConfig.useSaf) {
            saveTraceFile();
        }
        updateControlsVisibility();
        canCapture = true;
        if (isRecordMode()) {
            helpEntry.performClick();
        }
        if (lastFilter != null && cameraView != null){
            // The lambda reads the lastFilter field when it runs, 200 ms later, so a filter chosen
            // in between is the one applied.
            cameraView.postDelayed(() -> applyFilter(lastFilter), 200);
        }
    }

    @Override
    public void onCameraError() {

    }

    @Override
    public void onCameraAction(int eventType) {
        if (eventType == 2) {
            CameraPreferences.getInstance().setSaveInSdCard(false);
        }
    }

    /**
     * Does nothing unless SAF is enabled. A failure to start the picker is swallowed, so the user
     * just sees no picker.
     */
    public final void openDocumentTree() {
        if (AppConfig.useSaf) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, REQ_SAF_TREE);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public int getCameraState() {
        return cameraView.getCameraState();
    }

    /**
     * Called from onCreateViewLazy and again from onActivityResult whenever write-storage
     * permission is granted, so the guides can be set up more than once. It does nothing without
     * arguments. The two growOld branches differ only in their analytics labels and the
     * multi-camera indicator.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String adType = bundle.getString(ARG_AD_TYPE);
            formType = bundle.getString(ARG_FEATURE_TYPE);
            validateLastPhoto = bundle.getBoolean(ARG_EXTRA_ARG1);
            replay = bundle.getBoolean(ARG_EXTRA_ARG2);
            // The QINGHOU feature overrides the replay argument, so the multi-camera indicator
            // stays hidden and takePhoto skips its reset.
            if (AppContext.isEnabled(AppContext.Feature.QINGHOU)) {
                replay = false;
            }
            cropType = "1".equals(bundle.getString(REGULAR_SIZE_FLAG,""));
            if (cropType){
                defaultIconRes = R.drawable.aj2;
            }else {
                defaultIconRes = R.drawable.aj3;
            }
            // This can store null when the key is absent; launchAlbumPicker then crops.
            showType = bundle.getString(META_CROP);
            // The last-picked image URI, read from the "sp_camera_config" preferences with "" as
            // the default.
            String lastSelectedUri = CommonSharedPrefs.getString("sp_camera_config", hostActivity, "key_last_select_PIC", "");
            updateDefaultIcon();
            // Resolved even when the stored value is empty; the empty check below keeps that
            // result from counting.
            String selectedPhoto = UriUtils.getPath(hostActivity, Uri.parse(lastSelectedUri));
            // lastSelectedUri.isEmpty() is checked first, so an unset preference never reaches
            // FileUtils.exists. The album-recent guide needs both this stored pick and a recent
            // photo to exist on disk.
            boolean hasSelectedPhoto =! lastSelectedUri.isEmpty() && FileUtils.exists(selectedPhoto);
            String recentPhotoPath = RecentPhotoHelper.getLastPhoto(hostActivity);
            // A recent photo counts only when its path is non-null, non-empty and the file exists;
            // both guide conditions depend on it.
            boolean hasLastPhoto = recentPhotoPath != null &&! recentPhotoPath.isEmpty() && FileUtils.exists(recentPhotoPath);
            if ("grow_old_page".equals(adType)) {
                frontCamera = true;
                growOld = true;
                bottomLayout.setMultiCameraIndicateShow(replay);
                bottomLayout.setGrowOldUI(true);
                // The unlock guide appears when validateLastPhoto is set and a recent photo
                // exists; tapping it opens the picker and logs "album".
                bottomLayout.showUnlockGuide(validateLastPhoto && hasLastPhoto, () -> {
                    launchAlbumPicker();
                    Analytics.logDialogShow("photograph_page","fun_unlock_guide","album",null,null,growOld?FunnelTypes.DEFAULT.containerFor(formType):null);
                });
                // The album guide needs all three conditions: a stored pick that exists,
                // validateLastPhoto and a recent photo.
                bottomLayout.showAlbumGuide(hasSelectedPhoto && validateLastPhoto && hasLastPhoto, () -> {
                    openPhotoFromAlbum(lastSelectedUri);
                    Analytics.logDialogShow("photograph_page", "fun_unlock_guide", "album_recent", null, null,growOld?FunnelTypes.DEFAULT.containerFor(formType):null);
                });

                if (hasSelectedPhoto) {
                    showFirstPreview(lastSelectedUri);
                }
                // Both growOld branches fix the active crop at 4:3, whatever crop the preferences
                // hold.
                cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
            }else if (growOld = bundle.getBoolean(ARG_EXTRA_ARG3)) {
                frontCamera = true;
                bottomLayout.setGrowOldUI(true);
                bottomLayout.showUnlockGuide(validateLastPhoto && hasLastPhoto, () -> {
                    launchAlbumPicker();
                    Analytics.logDialogShow("photograph_page","fun_batch_unlock","album",null,null,growOld?FunnelTypes.DEFAULT.containerFor(formType):null);
                });
                bottomLayout.showAlbumGuide(hasSelectedPhoto && validateLastPhoto && hasLastPhoto, () -> {
                    openPhotoFromAlbum(lastSelectedUri);
                    Analytics.logDialogShow("photograph_page", "fun_batch_unlock", "album_recent", null, null,growOld?FunnelTypes.DEFAULT.containerFor(formType):null);
                });

                if (hasSelectedPhoto) {
                    showFirstPreview(lastSelectedUri);
                }
                cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);

            }
        }
    }

    @Override
    public void onFocusTouch(int x, int y) {
        if (countdownView.isCountingDown()) return;
        if (scrollSeekView.handleTouch(x, y, scrollSeekView.getBrightness())) {
            scrollSeekView.hideRing();
            float level = brightnessFromLevel(scrollSeekView.getBrightness());
            if (!cameraView.isBrightnessOverridden()) {
                cameraView.enableBrightnessOverride();
            }
            cameraView.setBrightness(level);
            BrightnessState.brightness = level;
        }
    }

    /**
     * The face-fusion type gets its own icon; every other type uses defaultIconRes, so
     * readArguments sets that field before calling here.
     */
    public final void updateDefaultIcon() {
        if (faceIcon == null) return;
        if (ARG_FEATURE_FACE_FUSION.equals(formType)) {
            faceIcon.setImageResource(R.drawable.aj1);
        } else {
            faceIcon.setImageResource(defaultIconRes);
        }
    }

    @Override
    public void onDirectionKey(int keyCode) {

        if (growOld)return;

        if (countdownView.isCountingDown()) return;
        if (!canCapture) return;

        if (orientation == 0) {
            if (keyCode == 0) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveLeft();
                } else {
                    bottomLayout.moveLeft();
                }
                scrollSeekView.resetRing();
            } else if (keyCode == 1) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveRight();
                } else {
                    bottomLayout.moveRight();
                }
                scrollSeekView.resetRing();
            } else if (!scrollSeekView.isActive()) {
                cameraView.cycleFocusMode();
                scrollSeekView.resetRing();
            }
        } else if (orientation == 90) {
            if (keyCode == 2) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveLeft();
                } else {
                    bottomLayout.moveLeft();
                }
                scrollSeekView.resetRing();
            } else if (keyCode == 3) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveRight();
                } else {
                    bottomLayout.moveRight();
                }
                scrollSeekView.resetRing();
            } else if (!scrollSeekView.isActive()){
                cameraView.cycleFocusMode();
                scrollSeekView.resetRing();
            }
        } else if (orientation == -90) {
            if (keyCode == 3) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveLeft();
                } else {
                    // Only at -90 does a collapsed bottom bar jump to the start or end instead of
                    // stepping one item.
                    bottomLayout.moveToStart();
                }
                scrollSeekView.resetRing();
            } else if (keyCode == 2) {
                dismissFilterGuide();
                if (bottomLayout.isExpanded()) {
                    bottomLayout.moveRight();
                } else {
                    bottomLayout.moveToEnd();
                }
                scrollSeekView.resetRing();
            } else if (!scrollSeekView.isActive()) {
                cameraView.cycleFocusMode();
                scrollSeekView.resetRing();
            }
        }
    }

    /**
     * Hides the guide and saves false under the guide key, which stops both onCreateViewLazy and
     * the editor return from showing it again.
     */
    public final void dismissFilterGuide() {
         if (cameraView != null && cameraView.isFilterGuideVisible()){
             cameraView.setFilterGuideVisible(false);
             GuidePrefs.setBoolean("key_filter_guide_show",false);
         }
    }

    @Override
    public void hideLoadingMask() {
        cropPanel.hideLoading();
    }

    /**
     * One-shot: the flag is cleared before the dialog shows, so a second storage failure shows
     * nothing. The dialog uses style 2 and reports back to this fragment as its listener.
     */
    public final void showSdCardPermissionDialog() {
        if (!CameraPreferences.getInstance().isCameraSdcardGuide()) {
            return;
        }
        CameraPreferences.getInstance().setCameraSdcardGuide(false);
        String title = getString(R.string.a8r);
        String summary = getString(R.string.a8q);
        String done = getString(R.string.ae3);
        String cancel = getString(R.string.ae4);
        FragmentManager manager = hostActivity.getSupportFragmentManager();
        ExitDialog dialog = ExitDialog.create(hostActivity, title, summary, 2, done, cancel, true, true);
        dialog.setListener(this);
        dialog.show(manager, "sdCardPermissionDialog");
    }

    /**
     * Shows the controls that hideControls hid: the guide set in growOld, otherwise the crop
     * panel, or the top bar under XINLV. The focus ring is shown in both cases.
     */
    public final void updateControlsVisibility() {

        if (growOld){
            cameraGuideTopBar.setVisibility(View.VISIBLE);
            faceIcon.setVisibility(View.VISIBLE);
            modeBar.setVisibility(View.VISIBLE);
            helpEntry.setVisibility(View.VISIBLE);
            cropPanel.setVisibility(View.GONE);
        }else {
            cameraGuideTopBar.setVisibility(View.GONE);
            faceIcon.setVisibility(View.GONE);
            modeBar.setVisibility(View.GONE);
            helpEntry.setVisibility(View.GONE);
            if (!AppContext.isEnabled(AppContext.Feature.XINLV)) {
                cropPanel.setVisibility(View.VISIBLE);
            }else {
                cameraGuideTopBar.setVisibility(View.VISIBLE);
            }
        }
        scrollSeekView.setVisibility(View.VISIBLE);
        if (!noSettingMode) {
            // In no-setting mode the bottom layout's visibility is left as it is.
            bottomLayout.setVisibilityWithoutTakePicBtn(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, since every lookup goes through the inflated layout. It has
     * to set cropPanel before onCreateViewLazy builds the MenuManager around it.
     */
    public final void bindViews() {
        cameraView = (CameraView) findViewById(R.id.g_);
        loadingContainer2 = findViewById(R.id.qq);
        cameraGuideTopBar = (CameraTopMenuLayout2) findViewById(R.id.g8);
        faceIcon = (ImageView) findViewById(R.id.apn);
        modeBar = findViewById(R.id.azy);
        helpEntry = findViewById(R.id.xk);
        bottomLayout = (CameraBottomLayout) findViewById(R.id.fs);
        scrollSeekView = (FocusRingView) findViewById(R.id.g1);
        albumThumb = (ImageView) findViewById(R.id.g2);
        countdownView = (CountdownView) findViewById(R.id.jt);
        preview = (ImageView) findViewById(R.id.xx);
        recentPhoto = (ImageView) findViewById(R.id.vi);
        splashReminder = findViewById(R.id.a5e);
        ViewGroup.LayoutParams params = countdownView.getLayoutParams();
        // Divides before multiplying, so a 1080 px width gives 1440 and a 1081 px width gives the
        // same 1440.
        params.height = MathUtils.getScreenWidth(hostActivity) / 3 * 4;
        countdownView.setLayoutParams(params);

        modeIcon = (ImageView) findViewById(R.id.ux);

        // panel
        if (AppContext.isEnabled(AppContext.Feature.QINGHOU)) {
            // Under QINGHOU, a different panel is used and modeIcon becomes a back button that
            // closes the activity after an optional click log.
            cropPanel = (CropPanel) findViewById(R.id.g5);
            modeIcon.setVisibility(View.VISIBLE);
            modeIcon.setOnClickListener(v -> {
                if (Objects.equals(Boolean.TRUE,UserState.Provider.isNewYear())){
                    Analytics.logDialogClick("新人变年轻拍摄页","拍摄页返回",null);
                }
            hostActivity.finish();
        });
        } else {
            cropPanel = (CropPanel) findViewById(R.id.g7);
            cropPanel.setVisibility(View.VISIBLE);
        }
        ratioReminder = findViewById(R.id.b2w);
    }

    /**
     * Safe to call before bindViews because it skips a null ring.
     */
    public void hideFocusRing() {
        if (scrollSeekView != null) scrollSeekView.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hostActivity != null) {
            PermissionResult result = PermissionHelper.with(hostActivity).check(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PermissionResult.GRANTED == result) {
                readArguments();
            }
        }
        if (requestCode == REQ_SAF_TREE) {
            keepPickedTree(hostActivity, resultCode, data);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ToastHelper.showText(hostActivity, getString(R.string.y_));
        } else if (requestCode == REQ_EDITOR){
            if (!growOld && !AppContext.isEnabled(AppContext.Feature.XINLV)) {
                AdManager.showBanner(hostActivity,1);
            }
            // The filter guide returns only under XINLV, outside growOld, with at least one filter
            // of type 1 and with the guide preference still true.
            if (!growOld && AppContext.isEnabled(AppContext.Feature.XINLV) && !FilterManager.instance.getFilters(1).isEmpty() && GuidePrefs.getBoolean("key_filter_guide_show", true)){
                cameraView.setFilterGuideVisible(true);
            }
        }
    }

    /**
     * The system folder picker's result (also the storage settings page's): an SD-card tree is kept
     * as the folder photos are saved in, and saving there is turned on.
     */
    public static void keepPickedTree(Activity hostActivity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // data is dereferenced only on RESULT_OK, so a successful result must carry an Intent.
            Uri treeUri = data.getData();
            if (AppConfig.useSaf) {
                if (FileUtils.isExternalTreeUri(treeUri)) {
                    FileUtils.setStoragePath(treeUri.toString());
                    // The persistable read and write grant keeps access to the chosen tree after
                    // the app restarts, as the Storage Access Framework requires.
                    hostActivity.getContentResolver().takePersistableUriPermission(Uri.parse(treeUri.toString()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    CameraPreferences.getInstance().setSaveInSdCard(true);

                    ToastHelper.show(hostActivity, AppHolder.getContext().getString(R.string.c9), Toast.LENGTH_LONG);
                } else {
                    CameraPreferences.getInstance().setSaveInSdCard(false);
                    ToastHelper.show(hostActivity, AppHolder.getContext().getString(R.string.c8), Toast.LENGTH_LONG);
                }
            }
        } else {
            CameraPreferences.getInstance().setSaveInSdCard(false);
            ToastHelper.show(hostActivity, AppHolder.getContext().getString(R.string.c8), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
        if (DeviceUtils.isTablet(context) && CameraPreferences.getInstance().getCropSetting() == CropType.CROP_TYPE_4_3) {
            CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity productHost = getActivity();
        if (productHost instanceof CameraHost) {
            noSettingMode = ((CameraHost) productHost).isNoSetting();
        }
    }

    @Override
    public void onDestroy() {
        if (releasable != null) releasable.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        cameraView.saveState(outState);
    }

    /**
     * Points the image task at the new file, reloads both thumbnails with the scale flag set and
     * re-enables capture.
     */
    public void onPhotoSaved(String photoPath, int width, int height) {
        if (imageTask != null)  imageTask.setPhotoPath(photoPath);
        loadThumbnail(photoPath,true);
        loadRecentPhoto();
        canCapture = true;
    }


    @Override
    public void onCaptureStart() {
       BrightnessState.captureTime = System.currentTimeMillis();
        captureStartTime = System.currentTimeMillis();
        cameraView.takePicture(outputUri);
        canCapture = false;
        updateControlsVisibility();
    }

    @Override
    public boolean onCameraTouch(MotionEvent motionEvent) {
        return false;
    }

    @TargetApi(19)
    public final void saveTraceFile() {
        try {
            File tmpFile = new File(StorageConfig.rootDir, TRACE_FILE_NAME);
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            String targetPath = new File(StorageConfig.path, TRACE_FILE_NAME).getAbsolutePath();
            FileUtils.copyRecursiveWithContext(hostActivity, tmpFile.getAbsolutePath(), targetPath);
        } catch (Exception e) {
            if (e instanceof StorageException) {
                showSdCardPermissionDialog();
            }
        }
    }

    @Override
    public void onPauseLazy() {
        if (imageTask != null) {
            imageTask.release();
            imageTask = null;
        }
        if (countdownView.isCountingDown()) {
            countdownView.cancelCountdown();
            updateControlsVisibility();
        }
        cameraView.pausePreview();
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
        super.onPauseLazy();
        cameraView.closeCamera();
    }

    /**
     * Pushes a new orientation to the panel, bottom bar and focus ring, then stores it in the
     * shared static. A repeated value skips all of this.
     */
    public final void setOrientation(int orientation) {
        if (orientation != CameraFragment.orientation) {
            cropPanel.setOrientation(orientation);
            bottomLayout.setOrientation(orientation);
            scrollSeekView.rotateTo(orientation);
            CameraFragment.orientation = orientation;
        }
    }

    /**
     * A null path falls back to the latest photo, and if that is also null the thumbnail is
     * cleared, made unclickable and hidden. Otherwise the bitmap loads 300 ms later from the
     * photoPath field, so a newer call made in between wins.
     */
    public void loadThumbnail(String photoPath, boolean loadImg) {
        if (photoPath == null){
            photoPath = RecentPhotoHelper.getLastPhoto(hostActivity);
        }
        this.photoPath = photoPath;
        if (this.photoPath != null) {
            albumThumb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Activity.isDestroyed exists only from API 17, hence the version
                            // check before calling it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (hostActivity.isDestroyed()) {
                                    return;
                                }
                            }
                            if (hostActivity.isFinishing()) {
                                return;
                            }
                            // With validateLastPhoto set, recentPhoto shows the image instead, so
                            // the album thumbnail is not loaded.
                            if (validateLastPhoto){
                                return;
                            }
                            // DiskCacheStrategy.NONE makes each load read the file again, and
                            // ScaleImageTarget receives the loadImg flag.
                            Glide.with(hostActivity).asBitmap().load(CameraFragment.this.photoPath)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
                                    .into(new ScaleImageTarget(CameraFragment.this, albumThumb, loadImg));
                        }
                    });
                }
            }, 300);
        } else {
            albumThumb.post(new Runnable() {
                @Override
                public void run() {
                    albumThumbOf(CameraFragment.this).setClickable(false);
                    albumThumbOf(CameraFragment.this).setImageDrawable(null);
                    albumThumbOf(CameraFragment.this).clearAnimation();
                    albumThumbOf(CameraFragment.this).setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onShutterTap() {
        takePhoto();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.co);
        View cameraGuide = findViewById(R.id.ani);
        if (DisplayUtils.Impl.hasNotch()) {
            NotchHelper.adjust(this, cameraGuide);
        }
        bindViews();
        // Each new view starts with no capture delay and with back-camera beauty off, whatever was
        // saved before.
        CameraPreferences.getInstance().setCaptureDelaySound(0);
        CameraPreferences.getInstance().setBeautyBackCamera(false);
        MathUtils.initDisplay(hostActivity);
        {
            // Syncs the crop preference with CropHolder.current: a null preference takes the
            // holder's value, and otherwise the holder takes the saved one.
            CropType updated = CameraPreferences.getInstance().getCropSetting();
            if (updated == null) {
                CameraPreferences.getInstance().setCropSetting(CropHolder.current);
            } else {
                CropHolder.current = updated;
            }
        }
        if (AppContext.isEnabled(AppContext.Feature.XINLV)){
            cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
        }else {
            cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
        }
        {
            frontCamera = CameraPreferences.getInstance().isFrontCamera();
        }

        readArguments();
        if (!growOld) {
            bottomLayout.initItems();
        }
        cameraView.setActiveCamera(frontCamera);
        cameraView.initCamera(hostActivity, this, null);
        myOrientationEventListener = new OrientationListener(hostActivity,this);
        loadThumbnail(null,false);
        loadRecentPhoto();
        ViewMode.init(0);
        // Resets the shared brightness to -1 before any drag or focus touch sets a value.
        BrightnessState.brightness = -1f;
        bottomLayout.setListener(this);
        cameraView.setListener(this);
        scrollSeekView.setListener(this);
        countdownView.setListener(this);
        if (noSettingMode) {
            bottomLayout.setSettingsVisible(false);
        }
        if (GuidePrefs.getBoolean("key_filter_indicate_show",true) && !growOld){
            bottomLayout.showFilterIndicator(true);
        }
        menuManager = new MenuManager(cropPanel);
        cropPanel.setNoSetting(noSettingMode);
        cropPanel.setMenuManager(menuManager);

        cameraGuideTopBar.init(menuManager,getActivity());
        if (growOld){
            cameraGuideTopBar.setContainer(FunnelTypes.DEFAULT.containerFor(formType));
        }
        cameraView.setMenuFunctioinManager(menuManager);
        // The front camera opens on the filter menu; the back camera opens on the default menu.
        if (frontCamera) {
            menuManager.showFilters();
        } else {
            menuManager.showDefault();
        }
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }
        if (growOld) {
            cameraGuideTopBar.setVisibility(View.VISIBLE);
            faceIcon.setVisibility(View.VISIBLE);
            modeBar.setVisibility(View.VISIBLE);
            cropPanel.setVisibility(View.GONE);
            cameraView.hideGuides();
            cameraView.setCameraGuideEnable(false);
            // Only growOld attaches the help click; onDestroyViewLazy removes it.
            helpEntry.setOnClickListener(onHelpClick);
        } else {
            if (AppContext.isEnabled(AppContext.Feature.XINLV)){
                cropPanel.setVisibility(View.GONE);
                cameraGuideTopBar.setVisibility(View.VISIBLE);
                cameraView.setCameraGuideEnable(false);
                if (!FilterManager.instance.getFilters(1).isEmpty() && GuidePrefs.getBoolean("key_filter_guide_show", true)){
                    cameraView.setFilterGuideVisible(true);
                }
            } else {
                AdManager.showBanner(hostActivity,1);
            }
            // Outside growOld, the initial filter from FilterManager is applied 900 ms later
            // through applyFilter, which also stores it in lastFilter.
            cameraView.postDelayed(() -> applyFilter(FilterManager.instance.getInitialFilter()), 900);
        }


        Bundle bundle = getArguments();
        if (bundle != null){
            String form_source = bundle.getString(ARG_AD_TYPE);
            // In growOld the page source is logged as "fun_unlock_guide" with a funnel container;
            // otherwise the raw ad-type argument is used.
            Analytics.logPageEnter("photograph_page", growOld?"fun_unlock_guide":form_source,null,null,0,growOld?FunnelTypes.DEFAULT.containerFor(formType):null);
            Analytics.logFilterEvent("camera_filter", growOld?FunnelTypes.DEFAULT.containerFor(formType):form_source);
        }
        GuideHelper.Launcher.show(hostActivity,growOld?1:3);
    }

    @Override
    public void takePhoto() {
        if (countdownView == null) {
            return;
        }
        if (countdownView.isCountingDown()) {
            countdownView.cancelCountdown();
            updateControlsVisibility();
        } else {
            int captureDelaySound = CameraPreferences.getInstance().getCameraCaptureDelaySound();
            if (captureDelaySound == 0) {
                BrightnessState.captureTime = System.currentTimeMillis();
                captureStartTime = System.currentTimeMillis();
                cameraView.takePicture(outputUri);
                canCapture = false;
            } else {
                countdownView.startCountdown(captureDelaySound);
                hideControls();
            }
            if (replay){
                replay = false;
                AlbumHost.multiCameraFlag = false;
                bottomLayout.setMultiCameraIndicateShow(false);
            }
            Analytics.logShutter("camera_filter", "shutter",null);

            refreshMediaStore();
        }
    }

    /**
     * Rounds to the nearest pixel: 180 dp at density 2.625 gives 472.5 + 0.5, which truncates to
     * 473.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // maps a 0..100 level to a brightness offset of -0.5..0.5
    public final float brightnessFromLevel(int value) {
        return (- 0.5F + (value * 1f / 100F));
    }

    public final boolean isRecordMode() {
        return false;
    }

    /**
     * Queues the help dialog and records in the "help_name" preferences that the help tip should
     * not show again.
     */
    public View.OnClickListener onHelpClick = v -> {
        DialogQueue.show(new HelpDialog(getActivity()));
        CommonSharedPrefs.putBoolean("help_name",getContext(), "show_help_tip",false);
    };


    /**
     * Opens the picker for one photo with a fixed 3:4 ratio unless showType is "0", with face
     * fusion on for the face-fusion type, picker type 1 and the growOld flag passed through.
     */
    public final void launchAlbumPicker() {
        if (Boolean.TRUE.equals(UserState.Provider.isNewYear())){
            Analytics.logDialogClick("新人变年轻拍摄页","选择照片",null);
        }
        int aspectX = 3;
        int aspectY = 4;
        boolean picEdit = !"0".equals(showType);
        EditLauncher.Launcher launcher = EditLauncher.DEFAULT;
        FragmentActivity context = hostActivity;
        PickerConfig.Builder thirdPartyConf = new PickerConfig.Builder();
        thirdPartyConf.setMaxCount(50000);
        thirdPartyConf.setShowCamera(true);
        thirdPartyConf.setShowVideo(true);
        thirdPartyConf.setMultiSelect(false);
        thirdPartyConf.setAspectRatio(picEdit, aspectX, aspectY);
        thirdPartyConf.setFaceFusion(ARG_FEATURE_FACE_FUSION.equals(formType), getString(R.string.wc));
        thirdPartyConf.setSource("camera");
        DefaultImageLoader loader = new DefaultImageLoader();
        thirdPartyConf.setLoader(loader);
        DefaultErrorHandler errorHandler = new DefaultErrorHandler();
        thirdPartyConf.setErrorHandler(errorHandler);
        thirdPartyConf.setType(1);
        thirdPartyConf.setGrowOld(growOld);
        launcher.launch(context, thirdPartyConf.build());
    }

    @Override
    public void onAlbumClick() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        final FragmentActivity productHost = getActivity();
        if (photoPath
                == null
                || productHost
                == null) {
            return;
        }
        CameraPreferences.getInstance().markRecentToolTipShown();
        Analytics.logShutter("camera_filter", "photo",null);

        PickerConfig config;
        if (AppContext.isEnabled(AppContext.Feature.XINLV)){
            PickerConfig.Builder thirdPartyConf = new PickerConfig.Builder();
            thirdPartyConf.setMultiSelect(false);
            thirdPartyConf.setShowCamera(true);
            thirdPartyConf.setShowVideo(true);
            thirdPartyConf.setSource("camera_filter");

            CameraCropper croper = new CameraCropper();
            thirdPartyConf.setCropper(croper);

            DefaultImageLoader loader = new DefaultImageLoader();
            thirdPartyConf.setLoader(loader);
            DefaultErrorHandler errorHandler = new DefaultErrorHandler();
            thirdPartyConf.setErrorHandler(errorHandler);
            thirdPartyConf.setType(3);
            thirdPartyConf.setGrowOld(growOld);
            config = thirdPartyConf.build();
        }else {
            PickerConfig.Builder thirdPartyConf = new PickerConfig.Builder();
            thirdPartyConf.setMultiSelect(false);
            thirdPartyConf.setShowVideo(true);
            thirdPartyConf.setShowCamera(true);
            thirdPartyConf.setSource("photograph_page");
            int spanCount = 4;
            thirdPartyConf.setSpan(spanCount);
            PhotoCropper croper = new PhotoCropper();
            thirdPartyConf.setCropRatio(croper);
            DefaultImageLoader loader = new DefaultImageLoader();
            thirdPartyConf.setLoader(loader);
            DefaultErrorHandler errorHandler = new DefaultErrorHandler();
            thirdPartyConf.setErrorHandler(errorHandler);
            thirdPartyConf.setType(3);
            thirdPartyConf.setGrowOld(growOld);
            config = thirdPartyConf.build();
        }
        EditLauncher.DEFAULT.launch(productHost, config);
    }

    /**
     * Sets the active crop and applies it; onCropModeSelected saves the preference first.
     */
    public void applyCropType(CropType type) {
            cameraView.setActiveCropType(type);
            cameraView.applyCrop(type);
    }

    /**
     * Used when a countdown starts. growOld makes its controls INVISIBLE so the layout keeps their
     * space, and the crop panel is GONE. Otherwise the controls are GONE and the crop panel
     * INVISIBLE. updateControlsVisibility undoes it.
     */
    public final void hideControls() {
        if (growOld) {
            cameraGuideTopBar.setVisibility(View.INVISIBLE);
            faceIcon.setVisibility(View.INVISIBLE);
            modeBar.setVisibility(View.INVISIBLE);
            helpEntry.setVisibility(View.INVISIBLE);
            cropPanel.setVisibility(View.GONE);
        } else {
            cameraGuideTopBar.setVisibility(View.GONE);
            faceIcon.setVisibility(View.GONE);
            modeBar.setVisibility(View.GONE);
            helpEntry.setVisibility(View.GONE);
            cropPanel.setVisibility(View.INVISIBLE);
        }
        scrollSeekView.setVisibility(View.INVISIBLE);
        if (!noSettingMode) {
            bottomLayout.setVisibilityWithoutTakePicBtn(View.INVISIBLE);
        }
    }

    @Override
    public void onFilterSelected(String realPath) {
    }

    /**
     * Only updates the camera view's filter; applyFilter also stores lastFilter and calls
     * setFilter.
     */
    public void setPreviewFilter(MediaSource filter) {
        cameraView.updateFilter(filter);
    }

    @Override
    public void onFocusLock(boolean locked) {
    }

    @Override
    public void onCaptureCancel() {
    }


}
