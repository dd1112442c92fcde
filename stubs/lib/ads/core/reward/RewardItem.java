/* Stand-in for the rewarded-ad SDK's reward (lib.ads.core, not rebuilt): the ad unit that granted it. */
package lib.ads.core.reward;

public final class RewardItem {
    public final String unit;

    public RewardItem(String unit) {
        this.unit = unit;
    }
}
