/*
 * Runs the cutout screen, where a subject is separated from a photo and the user can refine the
 * mask by hand. loadSource or onGraffitiReset calls loadImage, which decodes the picture on a
 * background task, composites any transparency onto black and pads its width to a multiple of
 * four. The decoded bitmap then goes to CutoutSegmenter and the returned raster goes to the
 * FilterManager, whose readyCallback either finishes at once or opens brush and eraser editing,
 * depending on loadMode. Saving composes a CutoutResult, caches its bitmaps in BitmapCache and
 * reports it through tabListener. onCreateView must bind the views before any load starts, and
 * firstLoad, loadMode, resultSent and canGoBack carry state between these steps.
 */
package app.photo.camera.core.cutout.segment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.shuizhuxjandroid.cameraaccts.R;

import app.compat.core.FilterItem;
import app.common.core.ui.page.PageInfo;
import app.common.core.ui.paint.PaintSettings;
import app.camera.base.image.decode.BitmapLoader;
import app.studio.base.widget.dialog.DialogHelper;
import app.lib.core.common.screen.DisplayHelper;
import app.main.core.config.AppFlags;
import app.main.core.module.graffiti.FilterManager;
import app.main.core.module.graffiti.ToolStateListener;
import app.main.core.module.dialog.ExitDialog;
import app.main.core.module.prefs.PrefsHelper;
import common.foundation.app.support.analytics.EventTracker;
import fhs.ufisfiuf.fiis.sih.editor.IdGenerator;
import app.photo.camera.core.cutout.cache.BitmapCache;
import app.studio.core.feature.presentation.contract.TabListener;
import app.main.core.module.cutout.base.presenter.BasePresenter;
import com.filter.camera.common.util.ClickUtils;
import com.camera.app.feature.util.MathUtils;
import app.main.core.module.util.PlatformCheck;
import app.camera.base.common.config.FeatureFlags;
import lib.common.base.ui.BaseActivity;

import quasanix.CutoutPreview;
import quasanix.GraffitiToolbar;
import quasanix.ProgressView;

/**
 * The page registers itself with the graffiti view through setLoadingListener and bindHost in
 * ensureGraffitiView, so the overridden callbacks below can arrive from that view while loading
 * and editing.
 */
public class CutoutCutPage extends BasePresenter<TabListener>
        implements FilterManager.LoadingListener {

    /**
     * Touch target for press-and-hold comparison. Its visibility is switched between editing,
     * preview and magnifier states.
     */
    public ImageView sourceImage;
    public FrameLayout graffitiContainer;
    /**
     * Created lazily by ensureGraffitiView and set back to null in onDestroyView, so delayed
     * runnables and callbacks check it for null before use.
     */
    public FilterManager graffitiView;
    /**
     * File path decoded by loadImage. The literal "guide" selects the bundled sample drawables
     * instead of a file.
     */
    public String sourcePath;
    public GraffitiToolbar graffitiToolbar;
    public ImageView undoButton;
    public ImageView redoButton;
    /**
     * Working bitmap that processed and composed bitmaps are derived from. It is replaced by each
     * load, and save() ignores taps while it is null or recycled.
     */
    public Bitmap baseBitmap;
    /**
     * True only between a finger down and up or cancel on sourceImage. While it is true,
     * onCloseClicked does nothing.
     */
    public boolean touchActive;
    public View cancelView;
    public View confirmView;
    public RelativeLayout toolbarLayout;
    public CutoutPreview previewView;
    public ProgressView loadingIndicator;
    public FrameLayout loadingContainer;
    public LottieAnimationView guideAnimation;
    public ImageView guideMask;
    public PaintSettings paintSettings;
    /**
     * Flipped by every toggleBitmapView call. Starting at true, a finger down shows the processed
     * bitmap and leaves false, and the matching up shows baseBitmap again and restores true.
     */
    public boolean showBase = true;
    public FrameLayout guideOverlay;
    /**
     * When true, both saveResult and finishWithResult take the result straight from exportResult
     * instead of composing and caching bitmaps here.
     */
    public boolean bypassFilter = false;
    /**
     * Reused by buildResult so that a re-edited result keeps its maskPath. loadSource clears it so
     * that a fresh load gets a new result and new ids.
     */
    public CutoutResult currentResult;
    /**
     * Last states reported by the ToolStateListener. The touch-up handler restores the buttons
     * from these flags after disabling them on touch-down.
     */
    public boolean canUndo;
    public boolean canRedo;
    public boolean isPreviewing;
    /**
     * Touch point and side from onPreviewStart, kept so layoutPreview can place the magnifier and
     * ask for its bitmap.
     */
    public float previewX;
    public float previewY;
    public boolean alignRight;
    /**
     * Minimum time the first-load screen stays up before the page finishes or closes. It is set in
     * onCreateView and is zero in debuggable builds.
     */
    public int minLoadMillis = 0;
    /**
     * Set when loadImage starts. Elapsed time is measured from here against minLoadMillis.
     */
    public long startTime = 0;

    // 拖动滑杆的时候先延时显示点线，再隐藏
    public Runnable hideDashLineRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted with a delay and can run after onDestroyView has released the
            // view.
            if (graffitiView == null) return;
            graffitiView.setDashLineShowState(false);
        }
    };

    /**
     * Holding a finger on the source image shows the processed cutout, and lifting it returns to
     * the editable mask.
     */
    public View.OnTouchListener sourceTouchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Undo and redo are dimmed and made unclickable while the processed
                            // bitmap is shown, so they cannot act on the temporary view.
                            setRedoEnabled(false);
                            setUndoEnabled(false);
                            graffitiToolbar.hide();
                            touchActive = true;
                            toggleBitmapView();

                            EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                                    , pageInfo != null ? pageInfo.category : null, "preview", null,  null,
                                    pageInfo != null ? pageInfo.channel : null
                                    , pageInfo != null  ? pageInfo.extra : null);
                            break;
                        }
                        // A cancel is handled like an up so that buttons, toolbar and bitmap are
                        // always restored when the gesture ends.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            setUndoEnabled(canUndo);
                            setRedoEnabled(canRedo);
                            graffitiToolbar.restore();
                            touchActive = false;
                            toggleBitmapView();
                            break;
                        }
                    }
                    // Consuming every event, including ACTION_DOWN, keeps the gesture coming to
                    // this listener so the ACTION_UP branch is reached.
                    return true;
                }
            };

    /**
     * Called by the graffiti view after loadWithCallback has applied a mask. loadMode decides the
     * outcome: mode 2 always outputs, mode 1 outputs only when a crop rect was found, and mode 0
     * always opens editing.
     */
    public FilterManager.ReadyCallback readyCallback =
            new FilterManager.ReadyCallback() {
                @Override
                public void onReady() {
                    // In mode 0 the guide dialog appears, but showGuide(false) returns early once
                    // the preference flag has been stored.
                    if (loadMode == 0) {
                        showGuide(false);
                    }
                    if (loadMode == 2) {
                        finishWithResult();
                        // loadMode is reset after outputting, so a later ready callback on this
                        // page, for instance after onGraffitiReset, goes to editing instead.
                        loadMode = 0;
                        return;
                    }
                    // hasCropRect is the only test here for whether a subject region was found.
                    if (graffitiView != null && graffitiView.hasCropRect()) {
                        if (loadMode == 1) {
                            finishWithResult();
                            loadMode = 0;
                        } else {
                            // For sourceType 0 the composed cutout is shown through preview().
                            // Every other type shows the mask with the brush selected and undo and
                            // redo visible.
                            if (sourceType == 0) {
                                preview();
                            } else {
                                sourceImage.setVisibility(View.VISIBLE);
                                graffitiView.showBitmap(baseBitmap, false);
                                graffitiToolbar.selectBrush();
                                undoButton.setVisibility(View.VISIBLE);
                                redoButton.setVisibility(View.VISIBLE);
                            }
                            // hideLoading is queued on the UI thread through guideMask instead of
                            // being called directly from the callback.
                            guideMask.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });
                        }
                    } else {
                        // With no crop rect, every mode falls back to manual editing. Clearing
                        // loadMode here also stops mode 1 from outputting on a later callback.
                        loadMode = 0;
                        sourceImage.setVisibility(View.VISIBLE);
                        graffitiView.showBitmap(baseBitmap, false);
                        graffitiToolbar.selectBrush();
                        guideMask.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                });
                        // The dialog needs the page's activity, taken from rootView's context, so
                        // it is skipped when rootView is null. Confirming it reopens the guide as
                        // a repeat.
                        if (rootView != null) {
                            CropFailedHelper.instance.show(
                                    (BaseActivity) rootView.getContext(),
                                    new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            showGuide(true);
                                        }
                                    });
                        }
                    }
                }
            };
    /**
     * Caller-supplied source type. It picks loadMode in loadSource, picks the branch in
     * readyCallback and is passed back through tabListener with every outcome.
     */
    public int sourceType = 0;
    /**
     * Readers reset this to 0 after output. loadSource sets it again for each new source.
     */
    public int loadMode = 0; // 0:显示蒙版供编辑, 1:识别到主体时直接输出, 2:直接输出
    /**
     * Set after a result or failure has been reported. save() then refuses to report again until a
     * new load clears it.
     */
    public boolean resultSent = false;
    /**
     * Chooses the full-screen animated loading state, when true, over the small progress
     * indicator. hideLoading clears it once the first load is revealed.
     */
    public boolean firstLoad = true;
    /**
     * showLoading sets this to true and hideLoading sets it to false. onBackPressed returns it
     * unchanged.
     */
    public boolean canGoBack = true;

    @Override
    public boolean onBackPressed() {
        return canGoBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dl;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    /**
     * A disabled button stays visible at 30 percent opacity and ignores clicks.
     */
    public final void setUndoEnabled(boolean enabled) {
        if (enabled) {
            undoButton.setAlpha(1.0f);
            undoButton.setClickable(true);
        } else {
            undoButton.setAlpha(0.3f);
            undoButton.setClickable(false);
        }
    }

    /**
     * Makes the top bar visible first, then fades its alpha from 0 to 1 over 500 ms.
     */
    public final void fadeInPreview() {
        toolbarLayout.setVisibility(View.VISIBLE);
        ObjectAnimator layoutAnimator =
                ObjectAnimator.ofFloat(toolbarLayout, "alpha", 0.0f, 1.0f);
        layoutAnimator.setDuration(500);
        layoutAnimator.start();
    }

    public final void undo() {
        // ClickUtils throttles repeated taps. A blocked tap neither acts nor logs.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (graffitiView != null) {
            graffitiView.flushStroke();
        }

        EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                , pageInfo != null ? pageInfo.category : null, "undo", null,  null,
                pageInfo != null ? pageInfo.channel : null
                , pageInfo != null  ? pageInfo.extra : null);
    }

    /**
     * Binds every view the other methods use and wires their listeners, so it has to run before
     * showLoading, loadSource or onSourceLoaded can touch them.
     */
    @Override
    public void onCreateView() {
        if (rootView != null && PlatformCheck.instance.supportsDisplayCutout()) {
            View root = rootView.findViewById(R.id.ani);
            FilterItem.adjust((Activity) rootView.getContext(), root);
        }

        // Debuggable builds skip the minimum loading time. Other builds read it from FeatureFlags.
        if (AppFlags.instance.isDebuggable()) {
            minLoadMillis = 0;
        } else {
            minLoadMillis = FeatureFlags.getCutoutMinLoadMillis();
        }


        previewView = rootView.findViewById(R.id.k6);
        undoButton = (ImageView) rootView.findViewById(R.id.amd);
        undoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undo();
                    }
                });
        redoButton = (ImageView) rootView.findViewById(R.id.amc);
        redoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redo();
                    }
                });
        graffitiToolbar = (GraffitiToolbar) rootView.findViewById(R.id.em);
        graffitiContainer = (FrameLayout) rootView.findViewById(R.id.m9);
        guideMask = (ImageView) rootView.findViewById(R.id.k5);
        loadingContainer = (FrameLayout) rootView.findViewById(R.id.q3);

        guideAnimation = rootView.findViewById(R.id.c4);
        TextView guideText= rootView.findViewById(R.id.awb);
        // The Lottie loading animation loads its images from the "anim" assets folder.
        guideAnimation.setImageAssetsFolder("anim");
        guideAnimation.setAnimation(R.raw.i);
        guideText.setVisibility(View.VISIBLE);

        toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.ai5);
        loadingIndicator = (ProgressView) rootView.findViewById(R.id.hn);
        sourceImage = (ImageView) rootView.findViewById(R.id.aci);
        guideOverlay = (FrameLayout) rootView.findViewById(R.id.pg);

        cancelView = rootView.findViewById(R.id.dj);
        cancelView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCloseClicked();
                    }
                });
        confirmView = rootView.findViewById(R.id.a9y);
        confirmView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
        // bindToolbar runs only after graffitiToolbar, undoButton, redoButton and sourceImage have
        // been found, because it configures all four.
        bindToolbar();

        cancelView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);

        // Eraser button: goes back to the editable mask with undo and redo shown, then selects the
        // eraser. It does nothing before the graffiti view exists.
        rootView.findViewById(R.id.aah)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (graffitiView == null) return;
                                sourceImage.setVisibility(View.VISIBLE);
                                undoButton.setVisibility(View.VISIBLE);
                                redoButton.setVisibility(View.VISIBLE);
                                graffitiView.showBitmap(baseBitmap, false);
                                graffitiToolbar.selectEraser();

                                EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                                        , pageInfo != null ? pageInfo.category : null, "eraser", null,  null,
                                        pageInfo != null ? pageInfo.channel : null
                                        , pageInfo != null  ? pageInfo.extra : null);
                            }
                        });

        // Brush button: does the same as the eraser button but selects the brush.
        rootView.findViewById(R.id.aai)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (graffitiView == null) return;
                                sourceImage.setVisibility(View.VISIBLE);
                                undoButton.setVisibility(View.VISIBLE);
                                redoButton.setVisibility(View.VISIBLE);
                                graffitiView.showBitmap(baseBitmap, false);
                                graffitiToolbar.selectBrush();

                                EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                                        , pageInfo != null ? pageInfo.category : null, "brush", null,  null,
                                        pageInfo != null ? pageInfo.channel : null
                                        , pageInfo != null  ? pageInfo.extra : null);
                            }
                        });

        // Preview button: shows the composed cutout and hides the editing controls.
        rootView.findViewById(R.id.dd)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                preview();
                                EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                                        , pageInfo != null ? pageInfo.category : null, "preview", null,  null,
                                        pageInfo != null ? pageInfo.channel : null
                                        , pageInfo != null  ? pageInfo.extra : null);
                            }
                        });

        // Help button: shows the guide dialog again even after it has been seen.
        rootView.findViewById(R.id.ws)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGuide(true);
                            }
                        });

        EventTracker.track("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null, pageInfo != null ? pageInfo.channel : null
                , null, pageInfo != null ? pageInfo.extra : null);
    }

    /**
     * Hides the source image, which also removes the press-and-hold touch target.
     */
    public final void hidePreview() {
        sourceImage.setVisibility(View.GONE);
    }

    public final void hideToolbar() {
        graffitiToolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Closing is blocked while a finger is down on the source or the magnifier is showing.
     * Otherwise it reports -1 with a null result and closes the tab.
     */
    public final void onCloseClicked() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (touchActive || isPreviewing) {
            return;
        }
        if (tabListener != null) {
            tabListener.onItemSelected(-1, null, sourceType);
            tabListener.close();
        }
    }

    /**
     * Composes the processed bitmap from baseBitmap and shows it. The toolbar is reset and the
     * source image and undo/redo buttons are hidden, so editing is paused.
     */
    public final void preview() {
        if (graffitiView == null) return;
        Bitmap bitmap = graffitiView.getProcessedBitmap(baseBitmap, false);
        graffitiView.showBitmap(bitmap, true);
        graffitiToolbar.reset();
        sourceImage.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
    }

    /**
     * Undoes showLoading. After the first load it removes the animated screen and animates the
     * editing UI in. Later loads only hide the small indicator. Tools are re-enabled in both
     * cases.
     */
    public final void hideLoading() {
        if (firstLoad) {
            loadingContainer.setVisibility(View.GONE);
            if (guideAnimation.isAnimating()) {
                guideAnimation.cancelAnimation();
            }
            fadeInPreview();
            animateToolbarIn();
            showSelectionBackground();
            // Cleared last so that every later showLoading uses the small indicator instead of the
            // full loading screen.
            firstLoad = false;
        } else {
            if (loadingIndicator != null) {
                loadingIndicator.hide();
            }
        }
        setToolsEnabled(true);
        canGoBack = false;
    }

    /**
     * Re-opens an existing result for editing. A null result is ignored. The page works on
     * result.copy() rather than on the caller's object.
     */
    public void onSourceLoaded(final CutoutResult result, int type) {
        if (result == null) return;
        currentResult = result.copy();
        this.sourceType = type;
        if (tabListener != null) {
            tabListener.onTabChanged(type);
        }
        // Bitmap.copy with isMutable true yields a separate mutable ARGB_8888 bitmap, so it can be
        // drawn on without touching the mask returned by loadMask.
        baseBitmap = result.loadMask().copy(Bitmap.Config.ARGB_8888, true);
        resultSent = false;
        firstLoad = true;

        ensureGraffitiView();
        // setSize is called before showLoading, while the graffiti view may still be waiting to be
        // attached by the runnable that ensureGraffitiView posted.
        graffitiView.setSize(baseBitmap.getWidth(), baseBitmap.getHeight());
        showLoading();
        final Bitmap bitmap = result.loadImage();
        // Without a usable image, the segmenter runs through loadSourceBitmap instead of the
        // animated reveal.
        if (bitmap == null || bitmap.isRecycled()) {
            loadSourceBitmap();
        } else {
            if (graffitiView != null) {
                graffitiView.setBaseBitmap(baseBitmap);
                graffitiView.setImageBitmap(bitmap);
                // The animation starts 150 ms later. The inner null check covers release in the
                // meantime, and the completion runnable switches to brush editing over the mask.
                graffitiView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (graffitiView != null) {
                                    graffitiView.animateBitmap(
                                            bitmap,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    sourceImage.setVisibility(View.VISIBLE);
                                                    graffitiView.showBitmap(baseBitmap, false);
                                                    graffitiToolbar.selectBrush();
                                                }
                                            },
                                            true,
                                            true);
                                    // hideLoading is queued right after the animation starts,
                                    // without waiting for its completion runnable.
                                    guideMask.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                }
                                            });
                                }
                            }
                        },
                        150);
            }
        }
    }

    @Override
    public void showLoading() {
        if (graffitiToolbar == null) return;
        if (firstLoad) {
            hidePreview();
            hideToolbarLayout();
            hideToolbar();
            clearGuideBackground();
            loadingContainer.setVisibility(View.VISIBLE);
            EventTracker.logEvent("new_guide_loading", null, null);
            // The isAnimating check keeps a repeated call from restarting an animation that is
            // already playing.
            if (!guideAnimation.isAnimating()) {
                guideAnimation.playAnimation();
            }
        } else {
            if (loadingIndicator != null) {
                loadingIndicator.show();
            }
        }
        setToolsEnabled(false);
        canGoBack = true;
    }

    /**
     * Both graffiti view and bitmap must be present. The showBase flag decides which of the two
     * bitmaps is shown next.
     */
    public final void toggleBitmapView() {
        if (graffitiView == null) return;
        if (baseBitmap == null || baseBitmap.isRecycled()) return;
        if (showBase) {
            Bitmap bitmap = graffitiView.getProcessedBitmap(baseBitmap, false);
            graffitiView.showBitmap(bitmap, true);
        } else {
            graffitiView.showBitmap(baseBitmap, false);
        }
        showBase = !showBase;
    }

    /**
     * The selection background appears 500 ms later, the same duration as the fade and toolbar
     * animations started beside it in hideLoading.
     */
    public final void showSelectionBackground() {
        guideOverlay.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        guideOverlay.setBackgroundResource(R.drawable.fd);
                    }
                },
                500);
    }

    /**
     * Same dimming rule as setUndoEnabled, applied to the redo button.
     */
    public final void setRedoEnabled(boolean enabled) {
        if (enabled) {
            redoButton.setAlpha(1.0f);
            redoButton.setClickable(true);
        } else {
            redoButton.setAlpha(0.3f);
            redoButton.setClickable(false);
        }
    }

    /**
     * Starts a fresh load from a path. Type 1 and 10 give mode 1, type 0, 3 and 12 give mode 2,
     * and any other type, such as 5, gives mode 0 (edit).
     */
    public void loadSource(String path, int type) {
        firstLoad = true;
        sourceType = type;
        // Dropping the previous result makes buildResult create a new one with a new mask id.
        currentResult = null;
        switch (type) {
            case 0: {
                loadMode = 2;
                break;
            }
            case 1: {
                loadMode = 1;
                break;
            }
            case 3: {
                loadMode = 2;
                break;
            }
            case 10: {
                loadMode = 1;
                break;
            }
            case 12: {
                loadMode = 2;
                break;
            }
            default: {
                loadMode = 0;
                break;
            }
        }

        if (tabListener != null) {
            tabListener.onTabChanged(type);
        }

        EventTracker.logEventDetailed("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                , pageInfo != null ? pageInfo.category : null, null, String.valueOf(type), null,
                pageInfo != null ? pageInfo.channel : null
                , pageInfo != null ? pageInfo.extra : null, 0, 0);

        sourcePath = path;
        // Clearing resultSent lets save() report again for the new source.
        resultSent = false;
        loadImage();
    }

    public final void hideToolbarLayout() {
        toolbarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPreviewStart(float x, float y, boolean alignRight) {
        isPreviewing = true;
        this.alignRight = alignRight;
        this.previewX = x;
        this.previewY = y;
        isPreviewing = true;
        if (graffitiToolbar != null) {
            graffitiToolbar.hide();
        }
        if (graffitiView != null) {
            layoutPreview();
        }
        sourceImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the magnifier 20 dp in from the right or left edge, depending on alignRight, and
     * fills it from the graffiti view at the stored point. Its vertical position subtracts the
     * graffiti view's offset, which the seek bar sets.
     */
    public final void layoutPreview() {
        if (alignRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            params.setMarginEnd(DisplayHelper.dp2px(rootView.getContext(), 20));
            previewView.setLayoutParams(params);
            previewView.setBitmap(graffitiView.getPreviewBitmap(previewX, previewY));
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
            params.gravity = Gravity.LEFT;
            params.setMarginStart(DisplayHelper.dp2px(rootView.getContext(), 20));
            previewView.setLayoutParams(params);
            previewView.setBitmap(graffitiView.getPreviewBitmap(previewX, previewY));
        }
        previewView.setVisibility(View.VISIBLE);
        previewView.setPosition(previewX, previewY - graffitiView.getOffset());
    }

    /**
     * Shows the dash line at once and removes any pending hide first, so repeated calls leave at
     * most one scheduled. Only a start-tracking call posts the hide, 100 ms later.
     */
    public final void updateDashLine(boolean show, boolean fullLine) {
        if (graffitiView == null) return;
        graffitiView.setFullLineShowState(fullLine);
        graffitiView.setDashLineShowState(true);
        rootView.removeCallbacks(hideDashLineRunnable);
        if (show) {
            rootView.postDelayed(hideDashLineRunnable, 100);
        }
    }

    /**
     * drawColor fills the whole copy with the colour, and the original is then drawn over it.
     * Transparent pixels end up as the colour and opaque pixels keep their own values.
     */
    public final Bitmap withBackgroundColor(Bitmap bitmap, int color) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * Reloads the current sourcePath from scratch with the full loading screen, keeping the
     * existing loadMode.
     */
    public void onGraffitiReset() {
        firstLoad = true;
        loadImage();
    }

    /**
     * Stores bitmaps in BitmapCache under ids from IdGenerator.nextHighId, and the result keeps
     * those ids as strings. A null overlay falls back to baseBitmap. If that is also null,
     * thumbPath is cleared and no thumbnail is cached. Both background save paths call it.
     */
    public final CutoutResult buildResult(Bitmap overlay) {
        BitmapCache cache = BitmapCache.getInstance();
        if (overlay == null) {
            overlay = baseBitmap;
        }

        // The mask is cached as base only when the result is new. A re-edited result keeps the
        // maskPath it came with.
        if (currentResult == null) {
            currentResult = new CutoutResult();
            currentResult.maskPath = String.valueOf(IdGenerator.nextHighId());
            cache.putBase(currentResult.maskPath, baseBitmap);
            if (overlay == null) {
                currentResult.thumbPath = null;
            } else {
                currentResult.thumbPath = String.valueOf(IdGenerator.nextHighId());
                cache.put(currentResult.thumbPath, overlay);
                currentResult.bitmap = overlay;
            }
        } else {
            if (overlay == null) {
                currentResult.thumbPath = null;
            } else {
                currentResult.thumbPath = String.valueOf(IdGenerator.nextHighId());
                cache.put(currentResult.thumbPath, overlay);
                currentResult.bitmap = overlay;
            }
        }
        // The graffiti bitmap is copied before caching, so later drawing on the view does not
        // reach the cached image. Each save adds a new imagePath id.
        Bitmap graffitiBitmap = graffitiView.getGraffitiBitmap();
        if (graffitiBitmap != null) {
            currentResult.imagePath = String.valueOf(IdGenerator.nextHighId());
            Bitmap imgBitmap = graffitiBitmap.copy(Bitmap.Config.ARGB_8888, true);
            cache.put(currentResult.imagePath, imgBitmap);
        }
        return currentResult;
    }

    /**
     * Decodes on a background task and continues on the UI thread through Task.UI_THREAD_EXECUTOR,
     * because the continuation updates views and fields that the UI reads.
     */
    public final void loadImage() {
        showLoading();
        startTime = System.currentTimeMillis();
        // The sentinel path "guide" selects the bundled sample picture and, after decoding, its
        // bundled mask, so no segmentation runs.
        final boolean guide = "guide".equals(sourcePath);

        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // The screen width and height are passed to decodePath for file sources. The guide
                // drawable is copied as it is.
                Point size = MathUtils.getScreenSize();
                int width = size.x;
                int height = size.y;
                Bitmap bitmap;
                if (guide) {
                    BitmapDrawable d =
                            (BitmapDrawable) rootView.getResources().getDrawable(R.drawable.akj);
                    bitmap = d.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    bitmap = BitmapLoader.decodePath(sourcePath, width, height, false);
                }
                if (bitmap == null) {
                    return null;
                }
                // Images with alpha are composited onto opaque black by withBackgroundColor, so
                // the segmenter never receives transparency.
                if (bitmap.hasAlpha()) {
                    bitmap = withBackgroundColor(bitmap, 0xff000000);
                }
                // 宽度补齐为4的倍数
                int newWidth = bitmap.getWidth();
                // For a width of 1081, the remainder is 1, so the width becomes 1081 + 3 = 1084.
                // The height is unchanged, so the image is stretched slightly along x only.
                int remainder = newWidth % 4;
                if (remainder != 0) {
                    newWidth = newWidth + (4 - remainder);
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, bitmap.getHeight(), true);
                }
                return bitmap;
            }
        }).continueWith(
            new Continuation<Bitmap, Object>() {
                @Override
                public Object then(Task<Bitmap> task) {
                    // A null result means decoding produced no bitmap. The page reports -1 with a
                    // null result and closes instead of editing.
                    baseBitmap = task.getResult();
                    if (baseBitmap == null) {
                        if (firstLoad) {
                            // With minLoadMillis 2000 and 600 ms elapsed, the delay is 1400, so
                            // the loading screen stays up for that long before closing. Later
                            // loads close at once.
                            long delay = minLoadMillis - (System.currentTimeMillis() - startTime);
                            if (delay > 0) {
                                guideOverlay.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                if (tabListener != null) {
                                                    tabListener.onItemSelected(-1, null, sourceType);
                                                    tabListener.close();
                                                }
                                            }
                                        }, delay);
                            } else {
                                hideLoading();
                                if (tabListener != null) {
                                    tabListener.onItemSelected(-1, null, sourceType);
                                    tabListener.close();
                                }
                            }
                        } else {
                            hideLoading();
                            if (tabListener != null) {
                                tabListener.onItemSelected(-1, null, sourceType);
                                tabListener.close();
                            }
                        }
                        return null;
                    }

                    // The graffiti view is created, if needed, before setSize because setSize
                    // dereferences it.
                    ensureGraffitiView();
                    graffitiView.setSize(baseBitmap.getWidth(), baseBitmap.getHeight());
                    // The guide path loads the bundled mask directly through loadWithCallback, so
                    // readyCallback decides the outcome just as it does after segmentation.
                    if (guide) {
                        if (graffitiView != null) {
                            BitmapDrawable d =
                                    (BitmapDrawable) rootView.getResources().getDrawable(R.drawable.akk);
                            Bitmap bitmap = d.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                            graffitiView.loadWithCallback(bitmap, readyCallback, false);
                        } else {
                            guideMask.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });
                        }
                    } else {
                        loadSourceBitmap();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Toggles both the clickable and the enabled state of cancel, confirm, undo and redo together.
     */
    public final void setToolsEnabled(boolean enabled) {
        cancelView.setClickable(enabled);
        confirmView.setClickable(enabled);
        undoButton.setClickable(enabled);
        redoButton.setClickable(enabled);
        cancelView.setEnabled(enabled);
        confirmView.setEnabled(enabled);
        undoButton.setEnabled(enabled);
        redoButton.setEnabled(enabled);
    }

    /**
     * The user-initiated save. It shows loading, composes the result off the UI thread, then
     * reports 0 with the result, or -1 when it is null, and calls onFinished.
     */
    public final void saveResult() {
        showLoading();
        Task.callInBackground(new Callable<CutoutResult>() {
            @Override
            public CutoutResult call() {
                if (bypassFilter) {
                    return graffitiView.exportResult();
                } else {
                    Rect cropRect = new Rect();
                    Bitmap overlay = graffitiView.composeResult(baseBitmap, true, cropRect);
                    CutoutResult result = buildResult(overlay);
                    // When no crop rect exists, the cropRect already on a reused result is left
                    // unchanged. finishWithResult clears it instead.
                    if (graffitiView.hasCropRect()) {
                        result.cropRect = cropRect;
                    }
                    return result;
                }
            }
        }).continueWith(
            new Continuation<CutoutResult, Object>() {
                @Override
                public Object then(Task<CutoutResult> task) {
                    CutoutResult result = task.getResult();
                    hideLoading();
                    if (tabListener != null) {
                        tabListener.onItemSelected(
                                result != null ? 0 : -1,
                                result,
                                sourceType);
                        tabListener.onFinished();
                    }
                    // Set after reporting so that further confirm taps are ignored by save().
                    resultSent = true;
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Creates the paint settings and graffiti view only once. The view is attached in a runnable
     * posted to guideMask, so the graffiti container is sized to guideMask's measured size, and
     * callers continue before the view is actually in the layout.
     */
    public final void ensureGraffitiView() {
        if (paintSettings == null) {
            paintSettings = new PaintSettings();
        }
        if (graffitiView == null) {
            graffitiView = new FilterManager(rootView.getContext(),
                    new ToolStateListener() {
                @Override
                public void onRedoStateChanged(boolean enabled) {
                    // The page's flags mirror the listener's reports so the touch handler can
                    // restore the buttons later.
                    setRedoEnabled(enabled);
                    canRedo = enabled;
                }

                @Override
                public void onUndoStateChanged(boolean enabled) {
                    setUndoEnabled(enabled);
                    canUndo = enabled;
                }
            });
            graffitiView.bindHost(this);
            guideMask.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The page may have been destroyed before this posted runnable ran.
                            if (graffitiView == null) return;
                            FrameLayout.LayoutParams viewParams =
                                    (FrameLayout.LayoutParams) graffitiContainer.getLayoutParams();
                            int parentWidth = guideMask.getMeasuredWidth();
                            viewParams.width = parentWidth;
                            int height = guideMask.getMeasuredHeight();
                            viewParams.height = height;
                            graffitiView.setViewSize(parentWidth, height);
                            graffitiContainer.setLayoutParams(viewParams);
                            graffitiView.setIsDrawableOutside(paintSettings.drawableOutside);
                            graffitiContainer.addView(
                                    graffitiView,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            graffitiToolbar.setGraffitiView(graffitiView);
                            graffitiToolbar.initToolbar();
                            graffitiView.setLoadingListener(CutoutCutPage.this);
                            graffitiView.startEditing();
                            // Uses baseBitmap as it stands when the runnable runs, which may
                            // already be the bitmap of the load that triggered creation.
                            graffitiView.setBaseBitmap(baseBitmap);
                            graffitiView.setImageBitmap(baseBitmap);
                            graffitiView.initPaint();
                            graffitiView.initStroke();
                            previewView.setGraffitiView(graffitiView);
                        }
                    });
        }
    }

    @Override
    public void onPreviewEnd() {
        isPreviewing = false;
        previewView.setVisibility(View.INVISIBLE);
        sourceImage.setVisibility(View.VISIBLE);
        if (graffitiToolbar != null) {
            graffitiToolbar.restore();
        }
    }

    @Override
    public void onDestroyView() {
        if (graffitiView != null) {
            graffitiView.release();
            graffitiView = null;
        }

        graffitiContainer.removeAllViews();
        baseBitmap = null;
        previewView.setBitmap(null);
    }

    /**
     * Without repeat, the dialog appears once only, guarded by the "key_cut_already_show_guide"
     * preference. A repeat from the help button always shows it, is tagged "help_button" and
     * leaves the preference unchanged.
     */
    public final void showGuide(boolean repeat) {
        if (PrefsHelper.getBoolean("key_cut_already_show_guide", false) && !repeat) {
            return;
        }

        ExitDialog dialog = new ExitDialog(rootView.getContext());
        if (repeat) {
            dialog.setSource("help_button");
        }
        DialogHelper.show(dialog);

        if (!repeat) PrefsHelper.putBoolean("key_cut_already_show_guide", true);
    }

    /**
     * Slides the toolbar up from its own height while fading it in. Both animators play together
     * over 500 ms.
     */
    public final void animateToolbarIn() {
        graffitiToolbar.setVisibility(View.VISIBLE);
        int toolbarHeight = graffitiToolbar.getHeight();
        ObjectAnimator toolbarAnimator =
                ObjectAnimator.ofFloat(graffitiToolbar, "translationY", toolbarHeight, 0.0f);
        ObjectAnimator buttonsAnimator =
                ObjectAnimator.ofFloat(graffitiToolbar, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(toolbarAnimator).with(buttonsAnimator);
        animatorSet.start();
    }

    /**
     * Ignores throttled taps, a missing or recycled bitmap, and a result that has already been
     * sent.
     */
    public final void save() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            return;
        }
        if (resultSent) return;

        saveResult();
    }

    /**
     * Removes the selection background during first-load loading. showSelectionBackground puts it
     * back later.
     */
    public final void clearGuideBackground() {
        guideOverlay.setBackground(null);
    }

    /**
     * Wires the toolbar's seek bar. Undo and redo start unclickable until the ToolStateListener
     * reports an available step, and the press-and-hold listener is attached to the source image.
     */
    public final void bindToolbar() {
        graffitiToolbar.setFromSource(pageInfo != null ? pageInfo.fromSource : null);
        graffitiToolbar.setOnSeekBarProgressChangedListener(
                new GraffitiToolbar.SeekListener() {
                    @Override
                    public void onStopTracking(boolean full) {
                        updateDashLine(false, full);
                    }

                    @Override
                    public void onStartTracking(boolean full) {
                        updateDashLine(true, full);
                    }

                    @Override
                    public void onProgressChanged(int progress, boolean offset) {
                        if (graffitiView == null) return;
                        // For the offset slider, an overlay height of 1600 and progress 25 give
                        // 1600 / 4 * 0.5 = 200 px, and progress 50 gives a quarter of the height.
                        // The size slider updates the magnifier's blue radius instead.
                        if (offset) {
                            int offsetValue =
                                    (int)
                                            (guideOverlay.getHeight()
                                                    / 4.0f
                                                    * ((progress * 1.0f) / 50.0f));
                            graffitiView.setOffset(offsetValue);
                        } else {
                            previewView.setCenterBlueRadius(
                                    (int) graffitiView.getPaintSize());
                        }
                    }
                });
        undoButton.setClickable(false);
        redoButton.setClickable(false);
        sourceImage.setOnTouchListener(sourceTouchListener);
    }

    /**
     * Automatic output used by readyCallback in modes 1 and 2. Unlike saveResult, it does not call
     * showLoading again, it honours minLoadMillis on the first load and it clears cropRect when
     * none exists.
     */
    public final void finishWithResult() {
        Task.callInBackground(new Callable<CutoutResult>() {
            @Override
            public CutoutResult call() {
                if (bypassFilter) {
                    return graffitiView.exportResult();
                } else {
                    Rect cropRect = new Rect();
                    Bitmap overlay = graffitiView.composeResult(baseBitmap, true, cropRect);
                    CutoutResult result = buildResult(overlay);
                    if (graffitiView.hasCropRect()) {
                        result.cropRect = cropRect;
                    } else {
                        result.cropRect = null;
                    }

                    return result;
                }
            }
        }).continueWith(
            new Continuation<CutoutResult, Object>() {
                @Override
                public Object then(Task<CutoutResult> task) {
                    CutoutResult result = task.getResult();
                    // For example, minLoadMillis 1500 with 1200 ms elapsed gives a 300 ms wait
                    // before reporting. Later loads or a negative delay report immediately.
                    long delay = minLoadMillis - (System.currentTimeMillis() - startTime);
                    if (firstLoad && delay > 0) {
                        guideOverlay.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        if (tabListener != null) {
                                            tabListener.onItemSelected(
                                                    result != null ? 0 : -1,
                                                    result,
                                                    sourceType);
                                            tabListener.onFinished();
                                        }
                                    }
                                }, delay);
                    } else {
                        hideLoading();
                        if (tabListener != null) {
                            tabListener.onItemSelected(
                                    result != null ? 0 : -1,
                                    result,
                                    sourceType);
                            tabListener.onFinished();
                        }
                    }
                    // Set as soon as reporting is arranged, even when the report itself is still
                    // waiting on the delay.
                    resultSent = true;
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onPaintSizeChanged() {
        if (graffitiView != null) {
            previewView.setCenterBlueRadius((int) graffitiView.getPaintSize());
        }
    }

    /**
     * Segments baseBitmap through CutoutSegmenter. On success, the raster goes to loadWithCallback
     * and readyCallback decides the outcome. On failure, the brush is selected, the crop-failed
     * dialog is offered and the loading state ends.
     */
    public final void loadSourceBitmap() {
        CutoutSegmenter.instance.segment(
                baseBitmap,
                (success, points, raster) -> {
                    if (success) {
                        if (graffitiView != null) {
                            graffitiView.loadWithCallback(raster, readyCallback, true);
                        } else {
                            hideLoading();
                        }
                    } else {
                        if (graffitiToolbar != null) {
                            graffitiToolbar.selectBrush();
                        }
                        if (rootView != null) {
                            CropFailedHelper.instance.show(
                                    (BaseActivity) rootView.getContext(),
                                    new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            showGuide(true);
                                        }
                                    });
                        }
                        hideLoading();
                    }
                    // The callback returns null because it has no value to pass back to the
                    // segmenter.
                    return null;
                });
    }

    public final void redo() {
        // Uses the same throttle as undo. A tap only logs "redo" when it passes the throttle.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (graffitiView != null) {
            graffitiView.redoStroke();
        }
        EventTracker.logEvent("cutout_cut_page", pageInfo != null ? pageInfo.fromSource : null
                , pageInfo != null ? pageInfo.category : null, "redo", null,  null,
                pageInfo != null ? pageInfo.channel : null
                , pageInfo != null  ? pageInfo.extra : null);
    }
}
