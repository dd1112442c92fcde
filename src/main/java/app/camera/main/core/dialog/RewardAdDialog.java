/*
 * Runs a reward-ad prompt for the multiple-people photo feature. When the view is created, it
 * preloads the ad placement, wires the watch and close buttons, and either plays a Lottie
 * animation or shows a static background, depending on API level. Tapping watch calls
 * requestRewardAd, which shows a spinner and hands a callback to a lazily created AdLoader. Both a
 * reward and a failure dismiss the dialog and run the caller's rewardCallback. onDestroyView then
 * reports "close" unless a reward was granted, and releases the placement; every tracking call
 * tags the source from isInterfaceSource.
 */
package app.camera.main.core.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.main.common.ToastUtils;
import app.common.ads.feed.nativead.AdLoader;
import app.camera.main.core.ad.AdPreloader;
import app.camera.main.core.base.BaseDialog;
import app.camera.main.core.event.EventTracker;
import com.filter.camera.common.util.ClickUtils;

import sdk.ads.api.model.error.AdError;

import quasanix.LottieAnimView;
import quasanix.ProgressView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RewardAdDialog extends BaseDialog {
    
    /**
     * Only offers newInstance; the source and callback are configured afterwards through the
     * setters.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * The same placement string is used to preload, show and release, so all three refer to one ad
     * slot.
     */
    public final String placement = "PEOPLE_TAKE_PHOTO_Reward";
    /**
     * Set only in onRewarded; onDestroyView reads it to decide whether to report "close".
     */
    public boolean rewardGranted;
    /**
     * Chooses "interface" or "saved_page" as the source for every tracked event; set it before
     * showing, because onViewCreated already reports the show.
     */
    public boolean isInterfaceSource;
    /**
     * Stays null until the first watch tap, is reused on later taps, and is released in
     * onDestroyView only if it was created.
     */
    public AdLoader adManager;
    /**
     * Invoked after a reward and also after a failed ad, in both cases once the dialog is
     * dismissed.
     */
    public Function0<Unit> rewardCallback;
    
    public RewardAdDialog() {
    }
    
    public static final void onWatchAdClicked(RewardAdDialog dialog, View view) {
        // A refused click returns before anything runs, so neither the ad request nor the
        // "reward_try" event happens for that tap.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        dialog.requestRewardAd();
        dialog.reportEvent("reward_try");
    }
    
    public static final void onCloseClicked(RewardAdDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        dialog.reportEvent("back");
    }
    
    public final void setInterfaceSource(boolean fromInterface) {
        this.isInterfaceSource = fromInterface;
    }
    
    public final void reportEvent(String resultCode) {
        // Only resultCode changes between calls ("reward_try", "back" or "close"); the module name
        // and the source come from the dialog.
        EventTracker.trackResult("multiple_people", this.isInterfaceSource ? "interface" : "saved_page", null, null, null, null, null, null, null, null, null, null, null, resultCode, null, null, null, 122876, null);
    }
    
    public final void setRewardCallback(Function0<Unit> block) {
        this.rewardCallback = block;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Example: tapping close reports "back" there and then "close" here; a failed ad also ends
        // here as "close", because rewardGranted stays false.
        if (!this.rewardGranted) {
            this.reportEvent("close");
        }
        
        AdLoader adManager = this.adManager;
        if (adManager != null) {
            // Releasing ties the loader's hold on this placement to the lifetime of the view.
            adManager.release(this.placement);
        }

        View rootView = getView();
        LottieAnimationView lottieView = (LottieAnimView) (rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.lottie_view));

        // Comparing the boxed result with TRUE treats a missing view the same as a stopped
        // animation, so no cancel is attempted.
        if (Intrinsics.areEqual(lottieView == null ? null : Boolean.valueOf(lottieView.isAnimating()), Boolean.TRUE)) {
            View currentView = getView();
            LottieAnimationView animView = (LottieAnimView) (currentView == null ? null : currentView.findViewById(com.filter.camera.lite.R.id.lottie_view));
            if (animView != null) {
                animView.cancelAnimation();
            }

        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preloading at creation lets the ad load while the user reads the prompt, before any tap.
        AdPreloader.preload(this.placement);
        View watchRoot = getView();
        TextView watchAdButton = (TextView) (watchRoot == null ? null : watchRoot.findViewById(com.filter.camera.lite.R.id.tvReWardWatchAD));

        watchAdButton.setOnClickListener(clicked -> onWatchAdClicked(this, clicked));
        View closeRoot = getView();
        ImageView closeButton = (ImageView) (closeRoot == null ? null : closeRoot.findViewById(com.filter.camera.lite.R.id.ivClose));

        closeButton.setOnClickListener(clicked -> onCloseClicked(this, clicked));
        // Below API 26 the animation is not used: the static fixBkg image is shown instead and the
        // Lottie view is made INVISIBLE, so it keeps its space in the layout.
        if (Build.VERSION.SDK_INT < 26) {

            View backgroundRoot = getView();
            ImageView fixBackground = (ImageView) (backgroundRoot == null ? null : backgroundRoot.findViewById(com.filter.camera.lite.R.id.fixBkg));

            if (fixBackground != null) {
                fixBackground.setVisibility(View.VISIBLE);
            }

            View lottieRoot = getView();
            LottieAnimView hiddenLottie = (LottieAnimView) (lottieRoot == null ? null : lottieRoot.findViewById(com.filter.camera.lite.R.id.lottie_view));

            if (hiddenLottie != null) {
                hiddenLottie.setVisibility(View.INVISIBLE);
            }

        } else {
            View lottieRoot = getView();
            LottieAnimView lottieView = (LottieAnimView) (lottieRoot == null ? null : lottieRoot.findViewById(com.filter.camera.lite.R.id.lottie_view));

            if (lottieView != null) {
                // The image folder is set before the animation so that the image assets it
                // references are looked up under "people".
                lottieView.setImageAssetsFolder("people");
                lottieView.setAnimation(R.raw.k);
                lottieView.setInterruptWaitTime(1500);

                // The check keeps a running animation from being restarted.
                if (!lottieView.isAnimating()) {
                    lottieView.playAnimation();
                }
            }

        }

        // A back press only reports "back"; the dismissal itself and any "close" event are handled
        // by the base class and onDestroyView.
        this.setOnBackListener(new BaseDialog.OnBackListener() {
            @Override
            public void onBackPressed() {
                RewardAdDialog.this.reportEvent("back");
            }

            @Override
            public void onDialogClosed() {
                BaseDialog.OnBackListener.DefaultImpls.onDialogClosed(this);
            }
        });
        // Reported on every view creation, so a recreated view reports the show again.
        EventTracker.trackShow("multiple_people", this.isInterfaceSource ? "interface" : "saved_page", null, null, null, null, null, null, null, null, null, 2044, null);
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state; any exception from the transaction is dropped, so a failed show just leaves
            // no dialog.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    
    }
    
    @Override
    public boolean isDismissible() {
        View rootView = getView();

        // Dismissal is refused while the spinner is loading, that is, from requestRewardAd until
        // the first callback hides it.
        return !((ProgressView) (rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).isLoading();
    }
    
    public final void requestRewardAd() {
        FragmentActivity activity = getActivity();
        // Without an attached activity the method returns before showing the spinner, so
        // isDismissible stays true.
        if (activity == null) {
            return;
        }
        
        View rootView = getView();
        ((ProgressView) (rootView == null ? null : rootView.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).showLoading();
        // A repeat tap reuses the existing loader instead of creating a second one.
        AdLoader manager = this.adManager != null ? this.adManager : new AdLoader();
        this.adManager = manager;

        manager.setup(activity, new AdLoader.RewardCallback() {
            @Override
            public void onRewarded() {
                // Set before dismissing, so onDestroyView sees the reward and skips the "close"
                // event.
                RewardAdDialog.this.rewardGranted = true;
                View view = RewardAdDialog.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hideLoading();
                RewardAdDialog.this.dismissAllowingStateLoss();
                Function0 callback = RewardAdDialog.getRewardCallback(RewardAdDialog.this);
                if (callback != null) {
                    callback.invoke();
                }

            }
            
            @Override
            public void onAdShown() {
                // Showing the ad only hides the spinner; the dialog stays open until onRewarded or
                // onAdFailed.
                View view = RewardAdDialog.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hideLoading();
            }
            
            @Override
            public void onAdFailed(AdError adError) {
                View view = RewardAdDialog.this.getView();
                ((ProgressView) (view == null ? null : view.findViewById(com.filter.camera.lite.R.id.circle_progress_bar))).hideLoading();
                // Failure follows the reward path (hide the spinner, dismiss, invoke the callback)
                // but leaves rewardGranted false and adds a toast.
                RewardAdDialog.this.dismissAllowingStateLoss();
                Function0 callback = RewardAdDialog.getRewardCallback(RewardAdDialog.this);
                if (callback != null) {
                    callback.invoke();
                }

                ToastUtils.show(activity, R.string.a1j);
            }
        });
        // setup runs first, so the callback is already registered when the ad is requested.
        manager.showRewardAd("multiple_people", this.placement);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.eq;
    }
    
    /**
     * Static accessor that the anonymous callback uses to reach the callback field.
     */
    public static final Function0 getRewardCallback(RewardAdDialog dialog) {
        return dialog.rewardCallback;
    }
    
    public static final class Companion {
        public final RewardAdDialog newInstance() {
            return new RewardAdDialog();
        }
        
        public Companion() {
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
