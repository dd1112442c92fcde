/*
 * Abstract base for a face-effect page that turns a chosen photo into a face bitmap plus a blurred
 * copy, manages a reward ad and hands the results to subclass hooks. After onAttach stores the
 * host Activity, readArguments and then initFaceStyle configure the page from its Bundle and from
 * the shared FaceEffectManager. startPrepareBitmaps builds both bitmaps on a background thread,
 * and handleResult reports them on the UI thread. Reward-ad events from loadRewardAd are forwarded
 * to the abstract callbacks. onRelease undoes all of this, including clearing the global
 * FaceEffectManager state.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;

import app.photo.main.feature.ad.AdHelper;
import app.photo.main.feature.ad.LoadingAd;
import app.common.ads.feed.nativead.AdLoader;
import app.photo.main.ui.FilterLoadCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public abstract class FaceFusionFragment extends FilterLoadCallback {

    public Activity hostActivity;
    /**
     * Default reward ad unit. initFaceStyle replaces it with the id that FaceEffectManager picks
     * for extraType and isYounger.
     */
    public String rewardVcId = "PICKU2_CARTOON_FACE_Reward_VC8";
    public String formSource;
    public boolean extraFlag1;
    public boolean extraFlag2;
    public String extraType = "";
    public String extraId = "";
    public String keyStr;
    public String imagePath = "";
    public boolean useImagePath;
    public int faceCount = 1;
    public AdHelper adHelper;
    public boolean hasCategory;
    public boolean exchangeGender;
    public String extraAge;
    public String extraIncrease;
    public boolean isYounger;
    public AdLoader rewardAd;
    public LoadingDialog loadingDialog;
    /**
     * Bound to the main looper; onRelease removes all of its pending callbacks and messages.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * faceBitmap and blurredBitmap are written by prepareBitmaps on a background thread and read
     * on the UI thread in handleResult; onRelease recycles both.
     */
    public Bitmap faceBitmap;
    public Bitmap blurredBitmap;
    public AtomicBoolean processing = new AtomicBoolean(false);

    public FaceFusionFragment() {
        // These are the same defaults, "" and "0", that readArguments uses when extra_age or
        // extra_increase is absent.
        extraAge = "";
        extraIncrease = "0";
    }

    public abstract void onProcessFinished();

    public abstract void onRewardGranted();

    public abstract void onAdError();

    public abstract void onImageReady(Bitmap faceBitmap);

    public abstract void onAdShown();

    public abstract void onAdClosed();

    public abstract boolean shouldInterceptBack(boolean isTouchBack);

    /**
     * Tears down in a fixed order: the ad helper, the loading dialog and pending main-thread work
     * first, then the shared FaceEffectManager effect and callback, which clears them for any
     * other reader of that singleton.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (null != adHelper) {
            adHelper.destroy();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss(null);
        }
        loadingDialog = null;
        mainHandler.removeCallbacksAndMessages(null);
        processing.set(false);
        FaceEffectManager.INSTANCE.setFaceEffect(null);
        FaceEffectManager.INSTANCE.setCallback(null);
        // Bitmaps are recycled before the references are dropped, so a bitmap already passed to
        // onImageReady must not be drawn after this point.
        if (faceBitmap != null) {
            faceBitmap.recycle();
        }
        faceBitmap = null;
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        blurredBitmap = null;
        // A null hostActivity makes isActivityGone return true, so later calls to showLoading,
        // loadRewardAd, handleResult and startPrepareBitmaps return early.
        hostActivity = null;
    }

    public final void showLoadingDialog(int delay) {
        // Guards showLoading with canShowAd, so no dialog appears once the activity is finishing
        // or destroyed, or once the page is inactive.
        if (!canShowAd()) {
            return;
        }
        Activity activity = hostActivity;
        if (activity == null) {
            return;
        }
        showLoading(delay);
    }

    /**
     * Reuses the stored AdLoader when there is one and otherwise creates it. On each call it
     * re-registers the listener with the current activity before requesting rewardVcId. An
     * impression maps to onAdShown, and the AdError detail is dropped because onAdError takes no
     * argument.
     */
    public final void loadRewardAd() {
        Activity activity = hostActivity;
        if (activity == null) {
            return;
        }
        AdLoader helper = rewardAd;
        if (helper == null) {
            helper = new AdLoader();
        }
        setRewardAd(helper);
        AdLoader adHelper = helper;
        adHelper.setAdListener(activity, new AdLoader.AdListener() {

            @Override
            public void onAdClosed() {
                FaceFusionFragment.this.onAdClosed();
            }

            @Override
            public void onRewardGranted() {
                FaceFusionFragment.this.onRewardGranted();
            }

            @Override
            public void onAdImpression() {
                FaceFusionFragment.this.onAdShown();
            }

            @Override
            public void onAdError(AdError error) {
                FaceFusionFragment.this.onAdError();
            }
        });
        adHelper.loadAd(rewardVcId);
    }

    /**
     * Returns true when there is no host activity or when it is finishing or destroyed;
     * isDestroyed is checked only for an activity that is not finishing.
     */
    public final boolean isActivityGone() {
        Activity activity = hostActivity;
        if (activity == null) {
            return true;
        } else {
            if (activity.isFinishing()) {
                return true;
            }
            return activity.isDestroyed();
        }
    }

    /**
     * Copies Bundle values into the fields; a null Bundle leaves every field at its default.
     * Absent or null strings become "" (or "0" for extra_increase), formSource and keyStr stay
     * null when their keys are missing, and face_count defaults to 1. For example, a Bundle
     * holding only image_path yields faceCount 1 and extraType "".
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            formSource = arguments.getString("form_source");
            keyStr = arguments.getString("key_str");
            String type = arguments.getString("extra_type");
            extraType = type == null ? "" : type;
            extraFlag1 = arguments.getBoolean("extra_arg1");
            extraFlag2 = arguments.getBoolean("extra_arg2");
            String id = arguments.getString("extra_id");
            extraId = id == null ? "" : id;
            String path = arguments.getString("image_path");
            imagePath = path == null ? "" : path;
            useImagePath = arguments.getBoolean("extra_arg3");
            hasCategory = arguments.getBoolean("hasCate");
            exchangeGender = arguments.getBoolean("exchange_gender");
            faceCount = arguments.getInt("face_count", 1);
            extraAge = arguments.getString("extra_age", "");
            extraIncrease = arguments.getString("extra_increase", "0");
            isYounger = arguments.getBoolean("is_younger");
        }
    }

    /**
     * Reads extraType and isYounger, so readArguments must run first for the page's own values to
     * apply. It also makes extraType the current type in the shared FaceEffectManager and starts
     * its preload.
     */
    public final void initFaceStyle() {
        rewardVcId = FaceEffectManager.INSTANCE.getRewardAdId(extraType, isYounger);
        FaceEffectManager.INSTANCE.setCurrentType(extraType);
        FaceEffectManager.INSTANCE.preload(extraType);
    }

    public final void setRewardAd(AdLoader rewardAd) {
        this.rewardAd = rewardAd;
    }

    public final boolean canShowAd() {
        // Requires both a live activity and a passing inherited isPageActive check.
        return !isActivityGone() && isPageActive();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Only an Activity context is kept. Any other context leaves hostActivity null, which
        // turns the methods guarded on it into no-ops.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        } else {
            hostActivity = null;
        }
    }

    public final void showLoading(int delay) {
        Activity act = hostActivity;
        if (null == act) {
            return;
        }
        // The dialog is created lazily with a fresh LoadingAd bound to it, and it is reused on
        // later calls, so repeated calls show the same dialog.
        LoadingDialog loading = loadingDialog;
        if (null == loading) {
            LoadingAd ad = new LoadingAd();
            loading = new LoadingDialog(act, ad);
            ad.bind(loading);
        }
        loadingDialog = loading;

        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    /**
     * Called on the UI thread after preparation. On success the blurred bitmap goes to
     * onImageReady (skipped when null) and onProcessFinished follows. On failure the host's back
     * press is triggered. Nothing happens at all once canShowAd is false.
     */
    public final void handleResult(boolean success) {
        if (!canShowAd()) {
            return;
        }
        if (success) {
            Bitmap bitmap = blurredBitmap;
            if (bitmap != null) {
                onImageReady(bitmap);
            }
            onProcessFinished();
        } else {
            Activity activity = hostActivity;
            if (null != activity) {
                activity.onBackPressed();
            }
        }
    }

    public final AdLoader getRewardAd() {
        return rewardAd;
    }

    /**
     * Runs off the UI thread. With useImagePath set, the photo at imagePath is loaded through
     * Glide and passed to BitmapProcessor; otherwise the current FaceEffect loads it from keyStr.
     * The same FaceEffect then blurs it with radius 25. It returns true only when both bitmaps
     * exist; a missing FaceEffect or any caught Exception gives false, and faceBitmap may already
     * be set when the blur step fails.
     */
    public static final Boolean prepareBitmaps(FaceFusionFragment fragment,
                                               Activity act) {
        try {
            Bitmap bitmap;
            if (fragment.useImagePath) {
                Bitmap temp = fragment.loadImageBitmap();
                BitmapProcessor processor = BitmapProcessor.INSTANCE;
                Bitmap stitched = processor.process(temp);
                bitmap = stitched;
            } else {
                FaceEffect effect = FaceEffectManager.INSTANCE.getFaceEffect();
                bitmap = effect == null
                        ? null
                        : effect.loadFaceBitmap(act, fragment.keyStr);
            }
            fragment.faceBitmap = bitmap;
            FaceEffect effect = FaceEffectManager.INSTANCE.getFaceEffect();
            fragment.blurredBitmap = effect == null
                    ? null
                    : effect.blurBitmap(act,
                        fragment.faceBitmap, 25);
            return fragment.faceBitmap != null && fragment.blurredBitmap != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static final Unit onPrepareResult(FaceFusionFragment fragment,
                                             Task task) {
        // prepareBitmaps returns true or false on every path that completes normally, and that
        // value is unboxed into handleResult; Unit.INSTANCE is just the continuation's result.
        Boolean success = (Boolean) task.getResult();
        fragment.handleResult(success);
        return Unit.INSTANCE;
    }

    public final void startPrepareBitmaps() {
        Activity act = hostActivity;
        if (act == null) {
            return;
        }
        // prepareBitmaps runs on bolts' background pool and the continuation runs on the UI
        // thread, so handleResult and the abstract hooks it calls happen on the main thread; the
        // activity captured here is the one used for loading.
        bolts.Task.callInBackground(() -> prepareBitmaps(this, act))
                .continueWith(task -> onPrepareResult(this, task),
                        Task.UI_THREAD_EXECUTOR);
    }

    public final Bitmap loadImageBitmap() throws InterruptedException, ExecutionException {
        // Integer.MIN_VALUE is Glide's original-size marker, so the image is decoded at full size.
        // get() blocks until the load finishes, and in this code it is called only from
        // prepareBitmaps, off the UI thread.
        return Glide.with(this).asBitmap().load(imagePath).submit(Integer.MIN_VALUE,
                        Integer.MIN_VALUE).get();
    }
}
