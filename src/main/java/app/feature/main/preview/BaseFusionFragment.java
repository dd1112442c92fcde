/*
 * Drives an image preview screen that reads its options from the fragment arguments, decodes a
 * source image off the main thread, builds a processed copy and hands both to subclass hooks on
 * the UI thread. The effect type read by readArguments feeds initTypeConfig, which sets the reward
 * placement, type id and style id. So readArguments should run first. Banner, interstitial and
 * filter work each need an attached BaseActivity and do nothing without one. Subclasses implement
 * the ad and image callbacks, and release() detaches the banner, the filter listener and pending
 * main-thread messages.
 */
package app.feature.main.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import com.bramerel.app.resource.ui.loader.ResourceData;
import com.bramerel.app.resource.ui.loader.ResourceDecoder;
import com.bramerel.app.service.EventTracker;
import app.common.ads.feed.nativead.AdLoader;
import com.editor.app.feature.ads.BannerAd;
import com.editor.app.feature.ads.FilterManager;
import com.editor.app.feature.ads.config.AdTypeNames;
import com.editor.app.feature.faceplay.BitmapHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import com.editor.app.feature.image.util.BitmapProcessor;
import com.editor.app.ui.FilterLoadCallback;
import com.editor.app.util.bitmap.BitmapDecoder;
import com.editor.app.util.bitmap.DisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import quasanix.BaseActivity;
import quasanix.TypeIds;

import kotlin.Unit;

public abstract class BaseFusionFragment extends FilterLoadCallback {
    public BaseActivity activity;

    /**
     * Shared busy flag; this class only ever clears it, in release().
     */
    public AtomicBoolean running;
    /**
     * Set by the banner close listener through markAdClosed.
     */
    public boolean adClosed;
    public String label;
    public String extraId;
    public String extraType;
    public String imagePath;
    public Bitmap resultBitmap;
    public Bitmap watermarkedBitmap;
    /**
     * Stays 1 unless the type is "multi_face_fusion" and a face count arrives in the arguments.
     */
    public int faceCount;
    public String formSource;
    public String resourceKey;
    public FilterManager filterManager;

    /**
     * Set to -1 when the image cannot be loaded, just before the screen is backed out of.
     */
    public int resultCode;
    /**
     * Default placement, replaced by a type-specific one in initTypeConfig.
     */
    public String rewardPlacementId = "PICKU2_GROW_OLD_Reward_VC8";
    public boolean exchangeGender;
    public boolean hasCategory;
    public int typeId;
    public int styleId;
    public AdLoader interstitialAd;
    public boolean extraFlag1;
    public boolean extraFlag2;
    public boolean useImageUrl;
    public long timestamp;

    public BannerAd adView;
    public long lastLoadTime;
    /**
     * Bound to the main looper; every queued callback is dropped in release() so none runs after
     * teardown.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    {
        // Non-null defaults, so that readArguments with no bundle still leaves usable string
        // values and a single face.
        extraId = "";
        imagePath = "";
        faceCount = 1;
        running = new AtomicBoolean(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host is not a BaseActivity, and every action method below then
        // returns early.
        activity = (BaseActivity) (context instanceof BaseActivity ? context : null);
    }

    /**
     * Async results and ad calls check this first, so nothing touches a finishing activity or a
     * destroyed view.
     */
    public final boolean canShowUi() {
        return !isActivityGone() && isViewAlive();
    }

    @Override
    public void release() {
        super.release();
        if (adView != null) adView.destroy();
        if (filterManager != null) {
            filterManager.setListener(null);
        }
        filterManager = null;
        // Passing null removes all pending runnables and messages, not just one token's.
        mainHandler.removeCallbacksAndMessages(null);
        running.set(false);
    }


    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            formSource = arguments.getString("form_source");
            resourceKey = arguments.getString("key_str");
            extraType = arguments.getString("extra_type");
            extraFlag1 = arguments.getBoolean("extra_arg1");
            extraFlag2 = arguments.getBoolean("extra_arg2");
            String value = arguments.getString("extra_id");

            // Missing strings become "" so later path and id use never sees null.
            extraId = value != null ? value : "";
            value = arguments.getString("image_path");
            imagePath = value != null ? value : "";
            useImageUrl = arguments.getBoolean("extra_arg3");
            hasCategory = arguments.getBoolean("hasCate");
            exchangeGender = arguments.getBoolean("exchange_gender");
            // Example: type "multi_face_fusion" with face_count 3 gives 3, while any other type
            // gives 1 even if face_count is set.
            faceCount = "multi_face_fusion".equals(extraType) ? arguments.getInt("face_count") : 1;
        }
    }

    public final String typeOrDefault(String defaultType) {
        return extraType != null ? extraType : defaultType;
    }

    /**
     * Returns an empty list when detached, otherwise whatever WatermarkHelper produces for the two
     * bitmaps.
     */
    public final List<String> applyWatermark(Bitmap origin, Bitmap waterMark) {
        BaseActivity act = activity;
        if (act == null) return new ArrayList<>();

        return WatermarkHelper.INSTANCE.apply(act, origin, waterMark);
    }

    public final void initTypeConfig() {
        rewardPlacementId = EffectTypes.INSTANCE.getRewardPlacement(extraType, false);
        typeId = TypeIds.Companion.typeIdOf(extraType);
        styleId = TypeIds.Companion.styleIdOf(extraType);
    }

    public final void showAdBanner(FrameLayout mAdContainer) {
        BaseActivity act;
        // Does nothing unless the UI can still be shown and an activity is attached.
        if (!canShowUi() || (act = activity) == null) return;
        // The banner is built once, and later calls only make the container visible again.
        if (adView == null) {
            adView = new BannerAd(act, typeId, AdTypeNames.nameOf(typeId), BannerAd.Size.LARGE, mAdContainer);
            adView.setOnCloseListener(() -> markAdClosed(this));
        }
        mAdContainer.setVisibility(View.VISIBLE);
    }

    public final void loadInterstitialAd() {
        BaseActivity act;
        // An existing AdLoader is reused. Its four events are forwarded to the abstract hooks, and
        // the load uses rewardPlacementId, so initTypeConfig must run first to get the
        // type-specific placement.
        if ((act = activity) == null) return;
        (interstitialAd = interstitialAd != null ? interstitialAd : new AdLoader())
                .prepare(act, new AdLoader.Listener() {
            @Override
            public void onAdImpression() {
                BaseFusionFragment.this.onAdShown();
            }

            @Override
            public void onAdLoaded() {
                BaseFusionFragment.this.onAdLoaded();
            }

            @Override
            public void onAdFailed(disdsfih.sihui.fiis.ifu.uhss.fhh adError) {
                BaseFusionFragment.this.onAdFailed();
            }

            @Override
            public void onAdClosed() {
                BaseFusionFragment.this.onAdClosed();
            }
        });
        interstitialAd.load(rewardPlacementId);
    }

    public abstract void onAdLoaded();

    public abstract void onAdFailed();

    public abstract void onAdShown();

    public final void loadResultImage() {
        BaseActivity act;
        if ((act = activity) == null) return;

        // The decode runs on a Bolts background thread, and its Boolean result is handled on the
        // UI thread by onBitmapTaskDone.
        Task.callInBackground(() -> loadBitmapInBackground(this, act))
                .continueWith(task -> onBitmapTaskDone(this, act, task), Task.UI_THREAD_EXECUTOR);
    }

    public abstract void onAdClosed();

    public abstract void onImageReady();

    public abstract void displayWatermarked(Bitmap bitmap);


    public final void startFaceTask(int count) {
        BaseActivity mAct;
        if ((mAct = activity) == null) return;
        // The manager is created lazily and kept until release() clears it.
        if (filterManager == null) {
            filterManager = new FilterManager();
        }
        FilterManager fManager = filterManager;
        if (fManager != null) {
            fManager.load(mAct, count, false);
        }
    }

    public final void showFaceResult(int position) {
        BaseActivity act;
        if (!canShowUi() || (act = activity) == null) return;
        FilterManager.show(act, position);
    }


    /**
     * Loads the source image (through Glide or from the stored resource) and builds the processed copy.
     */
    public static final Boolean loadBitmapInBackground(BaseFusionFragment fragment, BaseActivity act) {
        Boolean result;
        Bitmap bitmap;
        try {
            // URL mode fetches imagePath at original size through Glide, and get() blocks, which
            // is why this runs in the background.
            if (fragment.useImageUrl) {
                bitmap = Glide.with(fragment)
                        .asBitmap()
                        .load(fragment.imagePath)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();

                BitmapHelper helper = BitmapHelper.INSTANCE;

                fragment.resultBitmap = helper.prepare(bitmap);
            } else {
                // Otherwise the bytes come from the resource keyed by resourceKey, and
                // future.get() also blocks.
                Future<ResourceData> future = EventTracker.getInstance().load(fragment.resourceKey);
                ResourceData data = future != null ? future.get() : null;
                byte[] bytes = data == null ? null : data.getBytes();

                ResourceDecoder channel = data == null ? null : data.getDecoder();
                // Boolean.TRUE.equals treats a missing decoder as false, so the resource decoder
                // is used only when present and able to decode.
                if (Boolean.TRUE.equals(channel != null ? channel.canDecode() : null)) {
                    fragment.resultBitmap = channel.decode(bytes);
                } else if (bytes != null) {

                    // Fallback decode of the raw bytes, bounded by the screen width and height.
                    fragment.resultBitmap = BitmapDecoder.decode(
                            bytes,
                            DisplayHelper.getScreenWidth(act),
                            DisplayHelper.getScreenHeight(act),
                            true
                    );
                }
            }

            fragment.watermarkedBitmap = BitmapProcessor.process(act, fragment.resultBitmap, 25);
            // Success needs both bitmaps. Any exception, including a failed Glide or future get,
            // yields false.
            result = fragment.resultBitmap != null && fragment.watermarkedBitmap != null;
            return result;
        } catch (Exception e) {
            result = false;
            return result;
        }
    }

    public static final Unit onBitmapTaskDone(BaseFusionFragment fragment, BaseActivity activity, Task task) {
        // If the activity or view is gone by the time the task finishes, the result is dropped.
        if (fragment.canShowUi()) {
            Object taskResult = task.getResult();
            if ((Boolean) taskResult) {
                // On success the processed copy is shown, if present, and then onImageReady is
                // called.
                Bitmap watermarked = fragment.watermarkedBitmap;
                if (watermarked != null) {
                    fragment.displayWatermarked(watermarked);
                }

                fragment.onImageReady();
            } else {
                // On failure the screen is left through the activity's back action, with
                // resultCode marking the error.
                fragment.resultCode = -1;
                activity.onBackPressed();
            }
        }

        // The Unit return only gives the continuation a value.
        return Unit.INSTANCE;
    }

    public static final void markAdClosed(BaseFusionFragment fragment) {
        fragment.adClosed = true;
    }

    public final boolean isActivityGone() {
        BaseActivity mAct;
        // Counts as gone when detached, finishing, or already destroyed.
        return (mAct = activity) == null || mAct.isFinishing() || mAct.isDestroyed();
    }
}
