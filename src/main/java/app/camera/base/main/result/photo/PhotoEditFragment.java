/*
 * Shows a captured or picked photo, optionally run through GPU filters, and lets the user save,
 * share, publish or leave. onCreateContent inflates the layout and binds views in initViews, while
 * initAfterLayout posts readArguments, bindClickListeners and loadImage so they run after binding.
 * loadImage decodes and filters in the background and hands the bitmap to the canvas or background
 * image on the UI thread. Every save-type button first calls prepareSave, which writes editBitmap
 * to disk, then runs a callback that exits or navigates. Arguments and paths live in shared
 * fields, so arguments must be read before the image loads or any button acts.
 */
package app.camera.base.main.result.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.bramerel.edit.free.CameraApp;
import com.shuizhuxjandroid.cameraaccts.R;

import privacy.config.core.PrivacyConfig;

import app.gpu.render.gl.engine.filter.FilterManager;
import app.gpu.image.lib.core.filter.base.DrawFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import app.media.store.model.ui.result.FilterSpec;
import app.media.store.model.ui.result.LoadResult;
import app.media.store.cache.ImageStore;
import app.display.metrics.DpUtils;
import app.screen.notch.NotchUtils;
import app.page.nav.ui.info.PageInfo;
import app.camera.base.image.decode.BitmapLoader;
import app.camera.base.main.AdSettings;
import app.camera.base.main.AppContext;
import app.camera.base.main.exitdialog.ConfirmDialog;
import app.camera.base.main.loading.LoadingFragment;
import app.camera.base.main.stats.FilterItem;
import app.camera.base.main.widget.popup.Tooltip;
import app.camera.base.main.widget.storage.ImageSaver;
import app.camera.base.main.anim.AnimationAdapter;
import app.camera.base.main.result.photo.tooltip.TooltipHost;
import com.camera.app.feature.util.CameraPreferences;
import app.camera.base.main.util.ClickUtils;
import com.camera.app.feature.util.FileUtils;
import com.camera.app.feature.util.MathUtils;
import app.camera.base.main.edit.EditLauncher;
import app.camera.base.main.state.PlayState;
import app.camera.base.ui.FilterLoadCallback;
import app.camera.base.common.ToastUtils;

import quasanix.CanvasView;
import quasanix.HostActivity;
import quasanix.ProgressView;
import quasanix.ShareHelper;
import quasanix.StorageSettingsActivity;

public class PhotoEditFragment extends FilterLoadCallback
        implements ConfirmDialog.Listener, TooltipHost
{
    /**
     * Looked up in ImageStore by loadImage to fetch the photo bytes and its filter spec.
     */
    public String key;
    public String imagePath;
    /**
     * Path of the cache copy written by prepareSave; if a file already exists here, prepareSave
     * skips saving and runs its callback at once.
     */
    public String noWaterMarkPath = null;
    public String formSource;
    /**
     * Any id other than the registry default makes loadImage run one extra filter pass over the
     * decoded bitmap.
     */
    public int filterId;
    /**
     * When true, the right icon and label are hidden, onDoneClicked does nothing, and
     * finishWithResult picks its exit from editMode.
     */
    public boolean galleryToCamera;
    public boolean autoFinish;
    /**
     * 20 and 21 pick special exits in finishWithResult; any value above zero hides sharing and
     * sends the save button through saveAndExit.
     */
    public int editMode;
    public HostActivity activity;
    public CanvasView canvasView;
    public ImageView backgroundImage;
    /**
     * False when the height is more than 1.7 times the width; decides button styling and how long
     * the loading view stays up.
     */
    public boolean wideImage;
    public View publishButton;
    public View doneButton;
    public View slidePanel;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView leftLabel;
    public TextView rightLabel;
    public View resultContainer;
    public ImageView backButton;
    public ImageView saveButton;
    public ImageView shareButton;
    public TextView shareLabel;
    public View tallHint;
    public ProgressView loadingView;
    public View anchorView;
    public Animation slideAnimation;
    /**
     * Path handed to ImageSaver; set from imagePath on path-based loads and replaced with the
     * returned path after each successful save.
     */
    public String outputPath = null;
    public Tooltip tooltip;
    /**
     * Bitmap produced by loadImage and written out by prepareSave.
     */
    public Bitmap editBitmap;

   @Override
    public void onStartInternal() {
        super.onStartInternal();
    }



    public final void showSdCardDialog()
    {
        FragmentManager manager = this.activity.getSupportFragmentManager();
        String title = this.getString(R.string.a9p);
        String content = this.getString(R.string.a9q);
        String positiveText = this.getString(R.string.sd_dialog_back);
        String negativeText = this.getString(R.string.zl);
        // The dialog reports through onDialogResult: -1 goes back and 3 opens the storage settings
        // screen.
        ConfirmDialog dialog = ConfirmDialog.create(this.activity, title, content, 3, positiveText, negativeText, true, true);
        dialog.setListener(this);
        dialog.show(manager, "sdCardSaveLocationDialog");
    }

    public final void finishEditing()
    {
        AdSettings.reportResult(activity, noWaterMarkPath, "photograph_edit_page", formSource, autoFinish);
        // Closing runs 100 ms later on the canvas view's queue; autoFinish finishes the activity
        // outright, otherwise a back press is sent.
        canvasView.postDelayed(() ->
        {
            if (PhotoEditFragment.this.activity != null) {
                if (PhotoEditFragment.this.autoFinish)
                {
                    PhotoEditFragment.this.activity.finish();
                } else
                {
                    PhotoEditFragment.this.activity.onBackPressed();
                }
            }
        }, 100);
    }

    /**
     * Run by prepareSave once the image exists on disk, either at once or after a background save
     * succeeds; never run on failure or when storage is refused.
     */
    public interface SaveCallback
    {
        void onFinished();
    }

    public final void onBackClicked() {
        this.exitIfAllowed();
        FilterItem.logEvent("back_btn", "photograph_edit_page");
    }

    @Override
    public void onDialogResult(int which) {
        // Any value other than -1 and 3 leaves the page as it is.
        if (which != -1) {
            if (which == 3) {
                this.startActivity(new Intent(activity, StorageSettingsActivity.class));
            }
        } else {
            this.goBack();
        }
    }

    /**
     * Renders source through filter into an offscreen pixel buffer of the same size and returns
     * the read-back bitmap. On OutOfMemoryError the unfiltered source is returned instead. The
     * finally block releases the filter and both GPU objects on every path, so the caller hands
     * over the filter and must not use it again.
     */
    public final Bitmap applyFilter(DrawFilter filter, Bitmap source) {
        GPUImageRenderer renderer = null;
        PixelBuffer tracker = null;
        try {
            renderer = new GPUImageRenderer(filter);
            tracker = new PixelBuffer(source.getWidth(), source.getHeight());
            tracker.setRenderer(renderer);
            // The false argument tells GPUImage not to recycle source, so it stays valid for the
            // OutOfMemoryError fallback and later passes.
            renderer.setImageBitmap(source, false);
            Bitmap result = tracker.getBitmap();
            return result;
        } catch (OutOfMemoryError e) {
            return source;
        } finally {
            filter.release();
            if (renderer != null) {
                renderer.deleteImage();
            }
            if (tracker != null) {
                tracker.destroy();
            }
        }
    }

    /**
     * True sets one icon pair with a resource label color; false sets the other pair with white
     * labels and a shadow of radius 1 shifted 2 px down.
     */
    public final void updateButtonStyles(boolean wide) {
        if (wide) {
            this.leftIcon.setImageResource(R.drawable.a1r);
            this.rightIcon.setImageResource(R.drawable.a1t);
            this.leftLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.co));
            this.rightLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.co));
        } else {
            this.leftIcon.setImageResource(R.drawable.a1s);
            this.rightIcon.setImageResource(R.drawable.a1u);
            this.leftLabel.setTextColor(ContextCompat.getColor(this.activity, org.hulk.mediation.ssp.R.color.white));
            this.leftLabel.setShadowLayer(1.0f, 0.0f, 2.0f, ContextCompat.getColor(this.activity, R.color.b3));
            this.rightLabel.setTextColor(ContextCompat.getColor(this.activity, org.hulk.mediation.ssp.R.color.white));
            this.rightLabel.setShadowLayer(1.0f, 0.0f, 2.0f, ContextCompat.getColor(this.activity, R.color.b3));
        }
    }

    /**
     * Decoding runs on a Bolts background thread and view updates run in continueWith on the UI
     * thread. Sources are tried in order: an enabled FilterSpec decodes the stored bytes and
     * applies up to two filters; otherwise raw bytes are decoded; otherwise imagePath is decoded;
     * otherwise the result is null.
     */
    public final void loadImage() {
        Task.callInBackground(() -> {
            Bitmap bitmap;
            LoadResult result = (LoadResult) ImageStore.getInstance().load(key).get();
            byte[] rawBytes = result.getBytes();
            FilterSpec spec = result.getSpec();
            if (spec != null && spec.isEnabled()) {
                bitmap = spec.decode(rawBytes);
                if (spec.getFirstFilter() != null)
                {
                    bitmap = applyFilter(spec.getFirstFilter(), bitmap);
                }
                if (spec.getSecondFilter() != null)
                {
                    bitmap = applyFilter(spec.getSecondFilter(), bitmap);
                }
            } else if (rawBytes != null) {
                // Decoding is bounded by the real screen size in pixels, for example 1080 by 2340.
                Point screenSize = getScreenSize();
                bitmap = BitmapLoader.decodeBytes(rawBytes, screenSize.x, screenSize.y, true);
            } else if (!TextUtils.isEmpty(imagePath)) {
                // Path loads remember the source path, so a later prepareSave passes it to
                // ImageSaver.
                outputPath = imagePath;
                Point screenSize = getScreenSize();
                bitmap = BitmapLoader.decodePath(imagePath, screenSize.x, screenSize.y, true);
            } else {
                bitmap = null;
            }
            // The extra filter pass applies only to a non-null bitmap and stacks on top of any
            // spec filters.
            if (filterId != FilterManager.Registry.get().defaultId && bitmap != null)
            {
                DrawFilter filter = FilterManager.Registry.find(this.activity, filterId);
                return applyFilter(filter, bitmap);
            }
            return bitmap;
        }).continueWith(task -> {
            this.editBitmap = task.getResult();
            // A null bitmap shows an error toast and leaves the page; nothing else is set up.
            if (this.editBitmap == null) {
                ToastUtils.show(this.activity, this.activity.getString(R.string.ie), 1);
                this.activity.onBackPressed();
                return null;
            }
            // Under the XINLV or ROUGUANG flags the photo goes only to backgroundImage, and canvas
            // sizing, loading dismissal and button styling are skipped.
            if (AppContext.isSet(AppContext.Flag.XINLV, AppContext.Flag.ROUGUANG) &&
                    this.backgroundImage != null) {
                this.backgroundImage.setImageBitmap(this.editBitmap);
                return null;
            }
            // Height over width: 1080x2400 gives 2.22, above 1.7, so it counts as not wide and
            // shows tallHint; 1080x1440 gives 1.33 and counts as wide.
            float ratio = (float) this.editBitmap.getHeight() / (float) this.editBitmap.getWidth();
            if (ratio > 1.7f) {
                this.wideImage = false;
                this.tallHint.setVisibility(View.VISIBLE);
            } else {
                this.tallHint.setVisibility(View.GONE);
                this.wideImage = true;
                // Place the canvas above the bottom bar
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) this.canvasView.getLayoutParams();
                Point screenSize = this.getScreenSize();
                float screenRatio = (float) screenSize.y / screenSize.x;
                if (screenRatio > 1.8) {
                    // Rule 2 is RelativeLayout.ABOVE; the anchor is the view held in anchorView,
                    // whose height initViews may shrink on notched screens.
                    params.addRule(2, R.id.jn);
                } else if (screenRatio == 1.8) {
                    params.addRule(2, R.id.jn);
                } else {
                    params.addRule(2, R.id.jn);
                }
                this.canvasView.setLayoutParams(params);
            }
            this.canvasView.post(() -> {
                this.canvasView.setBitmap(this.editBitmap);
                this.canvasView.refresh();
            });
            // Wide images keep the loading fragment up for 250 ms before the canvas appears; tall
            // ones reveal it on the next turn of the message queue. Loading is hidden only if the
            // fragment tagged Loading exists and is visible.
            if (this.wideImage) {
                this.canvasView.postDelayed(() -> {
                    LoadingFragment loading = (LoadingFragment) this.activity
                            .getSupportFragmentManager().findFragmentByTag("Loading");
                    if (loading != null && loading.isVisible()) {
                        loading.hideLoading();
                    }
                    this.canvasView.setVisibility(View.VISIBLE);
                }, 250L);
            } else {
                this.canvasView.post(() -> {
                    LoadingFragment loading = (LoadingFragment) this.activity
                            .getSupportFragmentManager().findFragmentByTag("Loading");
                    if (loading != null && loading.isVisible()) {
                        loading.hideLoading();
                    }
                    this.canvasView.setVisibility(View.VISIBLE);
                });
            }
            this.updateButtonStyles(this.wideImage);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * One TranslateAnimation is built lazily and reused; it moves the view up from one own-height
     * below to its place over 300 ms. The listener is replaced on each call, so only the latest
     * view is made visible when it ends.
     */
    public final void slideIn(final View view) {
        if (this.slideAnimation == null) {
            this.slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            this.slideAnimation.setDuration(300L);
        }
        this.slideAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(this.slideAnimation);
    }

    public final void readArguments() {
        // With no arguments nothing is read and no page event is logged.
        if (this.getArguments() != null) {
            this.key = this.getArguments().getString("key_str");
            this.imagePath = this.getArguments().getString("image_path");
            this.noWaterMarkPath = this.getArguments().getString("no_water_mark_image_path");
            this.formSource = this.getArguments().getString("form_source");
            // A missing filter_id falls back to the registry default, which loadImage treats as no
            // extra filter.
            this.filterId = this.getArguments().getInt("filter_id", FilterManager.Registry.get().defaultId);
            this.galleryToCamera = this.getArguments().getBoolean("gallery_to_camera", false);
            this.autoFinish = this.getArguments().getBoolean("isAutoFinish", false);
            this.editMode = this.getArguments().getInt("EDIT_MODE", 0);
            FilterItem.logPage("photograph_edit_page", this.formSource);
            // Touches views bound in initViews; initAfterLayout posts this call, so it runs after
            // that binding.
            if (this.galleryToCamera) {
                this.rightIcon.setVisibility(View.INVISIBLE);
                this.rightLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void exitIfAllowed() {
        // When ClickUtils.isAllowed refuses, the tap is dropped without feedback.
        if (!ClickUtils.isAllowed()) {
            return;
        }
        this.activity.onBackPressed();
    }

    public final void showResultPanel() {
        // Under these flags the result container is shown without animation; otherwise the slide
        // panel is made visible and then slid in.
        if (AppContext.isSet(AppContext.Flag.XINLV, AppContext.Flag.ROUGUANG)) {
            this.resultContainer.setVisibility(View.VISIBLE);
        } else {
            this.slidePanel.setVisibility(View.VISIBLE);
            this.slideIn(this.slidePanel);
        }
    }

    public final void onDoneClicked() {
        if (!ClickUtils.isAllowed()) {
            return;
        }
        // Gallery-to-camera flows ignore done, so only the normal flow reaches finishEditing.
        if (this.galleryToCamera) {
            return;
        }
        this.finishEditing();
    }

    /**
     * Checks run in order: an existing file at noWaterMarkPath skips saving; storage type 2 shows
     * the SD card dialog; type 1 shows a toast; anything else saves in the background. In both
     * storage cases the callback never runs, so loadingView is hidden here rather than by the
     * caller's callback.
     */
    public final void prepareSave(SaveCallback completion) {
        // Already saved: continue right away
        if (FileUtils.exists(this.noWaterMarkPath)) {
            if (completion != null) {
                completion.onFinished();
            }
            return;
        }
        int storageType = FileUtils.getStorageType();
        if (storageType == 2) {
            this.loadingView.hide();
            this.showSdCardDialog();
            return;
        }
        if (storageType == 1) {
            Context ctx = PrivacyConfig.getContext();
            this.loadingView.hide();
            ToastUtils.show(this.activity, ctx.getString(R.string.yr), 1);
            return;
        }
        // Publish stays unclickable while the save runs, so it cannot start a second save; the
        // continuation makes it clickable again whatever the outcome.
        this.publishButton.setClickable(false);
        Task.callInBackground(() -> {
            // Two writes: a cache copy whose path is stored in noWaterMarkPath, then ImageSaver
            // writes outputPath using the watermark preference and returns the final path.
            this.noWaterMarkPath = ImageSaver.saveBitmapToCache(AppContext.getContext(), this.editBitmap, false);
            return new ImageSaver(this.activity.getBaseContext(), this.outputPath, this.editBitmap,
                    CameraPreferences.getInstance().isWaterMarkEnabled()).saveImage();
        }).continueWith(task -> {
            this.publishButton.setClickable(true);
            // A faulted task or a null path only hides loading; the callback is dropped.
            if (task.isFaulted() || task.getResult() == null) {
                this.loadingView.hide();
                return null;
            }
            // The saved path replaces both outputPath and imagePath, so sharing and
            // finishWithResult use the written file.
            this.outputPath = task.getResult();
            this.imagePath = task.getResult();
            // Touch-down handling on the canvas is turned off once a save has succeeded.
            this.clearDownListener();
            if (completion != null) {
                completion.onFinished();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * In gallery-to-camera flows, mode 21 opens a page with both paths, mode 20 returns imagePath
     * as intent data with result code 3003, and other modes report the save; then the activity is
     * finished. Otherwise an active PlayState goes back with a toast, or else the editor is
     * launched with both paths and the page closes 100 ms later as finishEditing does.
     */
    public final void finishWithResult() {
        if (this.galleryToCamera) {
            if (this.editMode == 21) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.source = this.formSource;
                pageInfo.page = "photograph_edit_page";
                AdSettings.openPage(this.getContext(), pageInfo, this.imagePath, this.noWaterMarkPath);
            } else if (this.editMode == 20) {
                if (this.getActivity() != null) {
                    android.content.Intent result = new android.content.Intent();
                    result.setData(Uri.parse(this.imagePath));
                    this.getActivity().setResult(3003, result);
                    this.getActivity().finish();
                }
            } else {
                AdSettings.reportSave(this.activity, this.noWaterMarkPath, "photograph_edit_page", this.formSource);
            }
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
            return;
        }
        if (PlayState.isActive()) {
            this.activity.onBackPressed();
            ToastUtils.showRes(this.activity, R.string.a82);
            return;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.source = "photograph_page";
        pageInfo.type = 2;
        EditLauncher.launch(this.activity, this.outputPath, this.noWaterMarkPath, pageInfo, null);
        this.canvasView.postDelayed(() -> {
            if (this.activity != null) {
                if (this.autoFinish) {
                    this.activity.finish();
                } else {
                    this.activity.onBackPressed();
                }
            }
        }, 100L);
    }

    public final void saveIfAllowed() {
        if (!ClickUtils.isAllowed()) {
            return;
        }
        this.finishWithResult();
    }

    /**
     * Returns a constant false, so the publish group stays hidden, the tooltip may show, and
     * saveAndExit logs save_btn.
     */
    public final boolean isPublishMode() {
        return false;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        this.setContentLayout(R.layout.gq);
        View root = this.getContentView();
        // initAfterLayout is called before initViews, but its work is posted, so it runs after
        // initViews has bound every view field.
        this.initAfterLayout(root);
        this.initViews();
        FilterItem.logPage("camera_result", "");
    }

    /**
     * Shown at most once: the sp_tp_c_to_s preference is checked first and set after the first
     * show. Nothing happens while the fragment has no context.
     */
    public final void showTooltip(View anchor) {
        if (CameraPreferences.getInstance().getBoolean("sp_tp_c_to_s")) {
            return;
        }
        if (this.getContext() == null) {
            return;
        }
        Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(this.getContext());
        builder.anchor(anchor);
        // 48 is the value of Gravity.TOP.
        builder.gravity(48);
        builder.backgroundColor(ContextCompat.getColor(this.getContext(), R.color.c1));
        builder.layout(R.layout.ip);
        builder.text(R.string.ej);
        builder.paddingX(DpUtils.dp(13));
        builder.paddingY(DpUtils.dp(6));
        builder.dismissOnTouch(true);
        builder.showArrow(true);
        builder.cancelable(true);
        builder.flipped(!AppContext.isSet(AppContext.Flag.NIPAI));
        this.tooltip = builder.build();
        // Under NIPAI the string is set again on the inner TextView after building, and the bubble
        // is built unflipped.
        if (AppContext.isSet(AppContext.Flag.NIPAI)) {
            TextView textView = (TextView) this.tooltip.findView(R.id.b00);
            if (textView != null) {
                textView.setText(this.getString(R.string.ej));
            }
        }
        this.tooltip.show();
        CameraPreferences.getInstance().setBoolean("sp_tp_c_to_s", true);
    }

    public final void initViews() {
        this.canvasView = (CanvasView) this.findViewById(R.id.alt);
        this.publishButton = this.findViewById(R.id.q5);
        this.doneButton = this.findViewById(R.id.a45);
        this.slidePanel = this.findViewById(R.id.a87);
        this.leftIcon = (ImageView) this.findViewById(R.id.vz);
        this.rightIcon = (ImageView) this.findViewById(R.id.w1);
        this.rightLabel = (TextView) this.findViewById(R.id.atc);
        this.leftLabel = (TextView) this.findViewById(R.id.atd);
        this.resultContainer = this.findViewById(R.id.agw);
        // The back button id comes from a library R class, not the app's own.
        this.backButton = (ImageView) this.findViewById(org.hulk.mediation.ssp.R.id.iv_back);
        this.saveButton = (ImageView) this.findViewById(R.id.w2);
        this.shareButton = (ImageView) this.findViewById(R.id.w3);
        this.shareLabel = (TextView) this.findViewById(R.id.w4);
        this.backgroundImage = (ImageView) this.findViewById(R.id.yv);
        this.loadingView = (ProgressView) this.findViewById(R.id.hn);
        this.tallHint = this.findViewById(R.id.b2w);
        this.anchorView = this.findViewById(R.id.jn);
        View resultRow = this.findViewById(R.id.g6);
        View publishGroup = this.findViewById(R.id.axs);
        // Both views must exist for the swap; with isPublishMode false it never happens.
        if (this.isPublishMode() && publishGroup != null && resultRow != null) {
            publishGroup.setVisibility(View.VISIBLE);
            resultRow.setVisibility(View.GONE);
        }
        if (AppContext.isSet(AppContext.Flag.XINLV, AppContext.Flag.ROUGUANG)) {
            this.resultContainer.setVisibility(View.VISIBLE);
            this.slidePanel.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
            this.canvasView.setVisibility(View.GONE);
            this.backgroundImage.setVisibility(View.VISIBLE);
            // Use a 4:3 preview height when the screen leaves enough room
            this.backgroundImage.post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        this.backgroundImage.getLayoutParams();
                params.topMargin = 0;
                // Example: a 1080 px wide screen gives maxHeight 1440; at 3x density a 2340 px
                // screen minus 420 px leaves 1920, more than 1440, so the ABOVE rule is dropped
                // and the height is fixed at 1440.
                int maxHeight = (int) (MathUtils.getScreenWidth(CameraApp.getGlobalContext()) * 4.0f / 3.0f);
                if ((int) (MathUtils.getScreenHeight(CameraApp.getGlobalContext())
                        - MathUtils.dpToPx(CameraApp.getGlobalContext(), 140.0f)) > maxHeight) {
                    params.removeRule(2);
                    params.height = maxHeight;
                    this.backgroundImage.setLayoutParams(params);
                }
            });
        }
        // After layout, anchorView's measured height is cut by the notch height (a 200 px bar with
        // an 80 px notch becomes 120 px) and its width set to MATCH_PARENT (-1).
        if (NotchUtils.hasNotch(this.activity)) {
            int notchHeight = NotchUtils.getNotchHeight(this.activity);
            this.anchorView.post(() -> {
                int adjustedHeight = this.anchorView.getHeight() - notchHeight;
                ViewGroup.LayoutParams params = this.anchorView.getLayoutParams();
                params.height = adjustedHeight;
                params.width = -1;
                this.anchorView.setLayoutParams(params);
            });
        }
    }

    /**
     * The posted setup runs first; the 300 ms delayed runnable runs after it but does not wait for
     * the background image load to finish.
     */
    public final void initAfterLayout(View root) {
        root.post(() -> {
            this.readArguments();
            this.bindClickListeners();
            this.loadImage();
        });
        root.postDelayed(() -> {
            this.showResultPanel();
            if (!this.isPublishMode() && !AppContext.isSet(AppContext.Flag.XINLV, AppContext.Flag.ROUGUANG)) {
                this.showTooltip(this.publishButton);
            }
        }, 300L);
    }

    public final void bindClickListeners() {
        // Save, share, publish and done each call prepareSave first, so their actions run only
        // once the image is on disk.
        this.saveButton.setOnClickListener(v -> {
            FilterItem.logEventWithValue("camera_result", "save", null);
            this.loadingView.show();
            this.prepareSave(() -> {
                this.loadingView.hide();
                // editMode above zero exits through saveAndExit; otherwise a toast is shown and a
                // guarded back press follows.
                if (this.editMode > 0) {
                    this.saveAndExit();
                } else {
                    ToastUtils.showText(this.getContext(), this.getString(R.string.a82));
                    this.exitIfAllowed();
                }
            });
        });
        this.shareButton.setOnClickListener(v -> {
            this.loadingView.show();
            this.prepareSave(() -> {
                this.loadingView.hide();
                FilterItem.logEventWithValue("camera_result", "share", null);
                PageInfo pageInfo = new PageInfo();
                pageInfo.source = "photograph_page";
                ShareHelper.Builder builder = ShareHelper.Builder.create("cutout_edit_page");
                builder.setType(1);
                builder.setMode(3);
                builder.setEnabled(false);
                builder.setLevel(2);
                builder.setTitle("");
                builder.setPageInfo(pageInfo);
                // outputPath here is the path prepareSave just wrote.
                builder.setPath(this.outputPath);
                builder.startActivity(this.activity);
            });
        });
        // Sharing is offered only when editMode is zero or below.
        if (this.editMode > 0) {
            this.shareButton.setVisibility(View.GONE);
            this.shareLabel.setVisibility(View.GONE);
        } else {
            this.shareButton.setVisibility(View.VISIBLE);
            this.shareLabel.setVisibility(View.VISIBLE);
        }
        this.publishButton.setOnClickListener(v -> {
            this.loadingView.show();
            this.prepareSave(() -> {
                this.loadingView.hide();
                this.saveAndExit();
            });
        });
        this.doneButton.setOnClickListener(v -> {
            this.prepareSave(() -> {
                this.loadingView.hide();
                this.onDoneClicked();
                FilterItem.logEvent("photo_edit_btn", "photograph_edit_page");
            });
        });
        // The top back view may be absent from the layout, so it gets a listener only when found.
        View topBack = this.findViewById(R.id.a44);
        this.backButton.setOnClickListener(v -> this.onBackClicked());
        if (topBack != null) {
            topBack.setOnClickListener(v -> this.onBackClicked());
        }
    }

    /**
     * Real size includes system bars on API 17 and later; older versions report the usable display
     * area.
     */
    public final Point getScreenSize() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point;
    }

    public final void clearDownListener() {
        this.canvasView.setDownListner(null);
    }

    public final void goBack() {
        this.activity.onBackPressed();
    }

    /**
     * The event is logged even when saveIfAllowed drops the tap.
     */
    public final void saveAndExit() {
        this.saveIfAllowed();
        if (this.isPublishMode()) {
            FilterItem.logEvent("publish", "photograph_edit_page");
        } else {
            FilterItem.logEvent("save_btn", "photograph_edit_page");
        }
    }

    @Override
    public void onValueChanged(int value) {
        // no-op
    }

    @Override
    public boolean dismissTooltip() {
        // Returns false whether or not a tooltip was dismissed; clearing the field makes later
        // calls do nothing.
        if (this.tooltip != null && this.tooltip.isShowing()) {
            this.tooltip.dismiss();
            this.tooltip = null;
        }
        return false;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // The cast requires the host to be a HostActivity; any other host throws
        // ClassCastException here.
        this.activity = (HostActivity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
