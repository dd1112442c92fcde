/*
 * Stand-in for the membership (VIP subscription) service, which is a billing service and is not
 * rebuilt. It is the same membership as the VipManager stand-in, so it answers what that answers:
 * nobody is a member unless a test's own call says so.
 */
package app.studio.base.account;

import com.app.camera.base.account.vip.VipManager;

public final class Membership {
    private Membership() {
    }

    public static boolean isActive() {
        return VipManager.Companion.isVip();
    }

    /** Unlocking by a reward video is for those who are not members. */
    public static boolean canWatchReward() {
        return !isActive();
    }
}
