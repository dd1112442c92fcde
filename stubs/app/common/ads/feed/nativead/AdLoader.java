/*
 * Stand-in for the rewarded/interstitial ad loader of the ad SDK (not rebuilt). No ad network is
 * called: a placeholder "ad" loads at once, is shown, and grants its reward, so the callers' shown,
 * reward and close paths run as written.
 */
package app.common.ads.feed.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdLoader {
    public interface RewardCallback {
        void onRewarded();

        void onAdShown();

        void onAdFailed(sdk.ads.api.model.error.AdError error);
    }

    /** Listener of a reward ad that loadAd shows. */
    public interface AdListener {
        void onAdClosed();

        void onRewardGranted();

        void onAdImpression();

        void onAdError(com.google.android.gms.ads.AdError error);
    }

    private AdListener adListener;

    /** The listener of the init/load form (the shop's reward video). */
    public interface Listener {
        void onAdRewarded();

        void onAdClosed();

        void onAdFailed(lib.ads.core.load.error.AdError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardCallback rewardCallback;
    private Listener listener;

    public void init(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void load(String scene, String placement) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        handler.post(() -> {
            current.onAdRewarded();
            current.onAdClosed();
        });
    }

    public void destroy(String placement) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void setup(Activity activity, RewardCallback callback) {
        this.rewardCallback = callback;
    }

    public void showRewardAd(String scene, String placement) {
        RewardCallback callback = rewardCallback;
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            callback.onAdShown();
            callback.onRewarded();
        });
    }

    public void release(String placement) {
        handler.removeCallbacksAndMessages(null);
        rewardCallback = null;
    }

    public void setAdListener(Activity activity, AdListener listener) {
        this.adListener = listener;
    }

    /** The placeholder loads at once: it is shown, grants its reward and closes. */
    public void loadAd(String placement) {
        AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            listener.onAdImpression();
            listener.onRewardGranted();
            listener.onAdClosed();
        });
    }
}
