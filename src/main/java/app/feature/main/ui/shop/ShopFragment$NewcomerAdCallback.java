/*
 * Listens to a newcomer reward ad shown from the shop. A granted reward is only noted at first and
 * acted on once the ad is dismissed: the newcomer guide is marked finished and the fragment's
 * retry action runs if one is set.
 */
package app.feature.main.ui.shop;

import app.base.core.common.newcomer.NewcomerState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lib.ads.core.listener.RewardAdListener;
import lib.ads.core.reward.RewardItem;

/** The newcomer's reward ad from the shop: once rewarded, the guide is done and the shop's caller goes on. */
public final class ShopFragment$NewcomerAdCallback implements RewardAdListener {
    private final ShopFragment fragment;
    /**
     * Stays true once set; a dismissal without a reward does nothing at all.
     */
    private boolean rewarded;

    public ShopFragment$NewcomerAdCallback(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onAdDismissed() {
        if (!rewarded) return;
        NewcomerState.setGuideFinished(true);
        Function0<Unit> retryAction = fragment.getRetryAction();
        if (retryAction != null) retryAction.invoke();
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }
}
