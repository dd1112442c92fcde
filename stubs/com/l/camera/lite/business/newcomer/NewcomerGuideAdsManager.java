/*
 * Stand-in for the new-user guide's ad SDK manager (not rebuilt): no ad network; a shown reward ad is
 * a placeholder that reports shown, rewarded and dismissed at once.
 */
package com.l.camera.lite.business.newcomer;

import android.app.Activity;

import app.base.core.common.ad.AdHelper;
import lib.ads.core.listener.RewardAdListener;

public final class NewcomerGuideAdsManager {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private boolean rewardClicked;

        public void preloadRewardAd() {
            AdHelper.preload("newcomer_reward");
        }

        public void preloadInterstitialAd() {
            AdHelper.preload("newcomer_interstitial");
        }

        public void markRewardClicked() {
            rewardClicked = true;
        }

        public void showRewardAd(Activity activity, RewardAdListener listener) {
            if (activity != null) AdHelper.show("", "newcomer_reward", listener);
        }
    }
}
