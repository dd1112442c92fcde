/*
 * Stand-in for the membership (VIP) service, which sells through the app store's billing. It answers
 * "not VIP"; only a test's own call to setVipForTest may change that.
 */
package com.app.camera.base.account.vip;

public final class VipManager {
    public static final Companion Companion = new Companion();
    private static boolean vip;

    public static final class Companion {
        public boolean isVip() {
            return vip;
        }

        public void setVipForTest(boolean value) {
            vip = value;
        }
    }
}
