/* Stand-in for the rewarded-ad SDK (lib.ads.core, not rebuilt): what a shown reward ad reports. */
package lib.ads.core.listener;

import lib.ads.core.reward.RewardItem;

public interface RewardAdListener {
    void onRewarded(RewardItem rewardItem);

    void onAdDismissed();

    void onAdShown();

    void onAdClicked();
}
