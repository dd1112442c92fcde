/*
 * Reads remote configuration values through ConfigStore, each under its own fixed key, with a
 * built-in default used when the key is absent. Every method is a static, stateless read, so
 * callers can query at any time and get the current stored value. Boolean flags follow two
 * conventions. Those compared with == 1 are on only for a stored 1. Those compared with != 0 are
 * on for any nonzero value. Numeric getters that validate fall back to their default when the
 * stored value is out of range, and a few flags return a fixed answer until PrivacyConfig reports
 * ready or the app channel matches.
 */
package app.camera.base.common.config;

import base.privacy.config.PrivacyConfig;
import sdk.common.config.ConfigStore;

import app.camera.base.main.AppContext;

/**
 * 远程配置开关，附带内置默认值
 */
public class FeatureFlags {

    public static int getFeatureTwoLimit() {
        return ConfigStore.getInt("iHeqWUs", 10);
    }

    public static String getFeatureText() {
        return ConfigStore.getString("gGZTVGj", "");
    }

    public static boolean isFeatureFour() {
        // Off by default, and only a stored 1 turns it on, so a stored 2 still reads as off.
        return ConfigStore.getInt("eaViyux", 0) == 1;
    }

    public static boolean isFeatureSeven() {
        return ConfigStore.getInt("FGOdcmw", 0) == 1;
    }

    public static boolean isSceneRestoreEnabled() {
        // Uses != 0 with a default of 1, so the flag stays on unless the key is stored as exactly
        // 0.
        return ConfigStore.getInt("SGr2yGc", 1) != 0;
    }

    public static boolean isFeatureSix() {
        return ConfigStore.getInt("0aW48yn", 1) != 0;
    }

    public static boolean isFeatureFourteen() {
        return ConfigStore.getInt("vGrf3Dl", 0) == 1;
    }

    public static boolean isFeatureTwentyThree() {
        return ConfigStore.getInt("3afuLSj", 1) == 1;
    }

    public static int getLevelIndex() {
        int value = ConfigStore.getInt("3b2g9W", 0);
        // Values outside 0..10 collapse to 0, so a stored 11 and a stored -1 both yield index 0.
        return (value < 0 || value > 10) ? 0 : value;
    }

    public static boolean isFeatureThree() {
        return ConfigStore.getInt("tGwmPO7", 0) == 1;
    }

    public static String getDefaultText() {
        return ConfigStore.getString("TagAuYJ", "");
    }

    public static boolean isFeatureEleven() {
        return ConfigStore.getInt("LP1u5sH", 0) == 1;
    }

    public static boolean isPrivacyConsentRequired() {
        if (!PrivacyConfig.isReady()) {
            return true; // 未初始化时，不请求配置，直接返回默认值
        }
        // Once privacy setup is ready, only a stored value of exactly 1 (also the default) keeps
        // consent required, and any other number turns it off.
        return ConfigStore.getInt("WYG5vL", 1) == 1;
    }

    /**
     * A stored value below 1, such as 0 or a negative, is replaced by the caller's default, and
     * with no stored key the default comes straight back.
     */
    public static int getFeatureCap(int defaultValue) {
        int value = ConfigStore.getInt("sG0CU8x", defaultValue);
        return (value >= 1) ? value : defaultValue;
    }

    public static int getFeatureFiveCount() {
        int value = ConfigStore.getInt("CaAeOrM", 4);
        // Accepts 1..999 only, so a stored 0 or 1000 returns 4.
        return (value >= 1 && value <= 999) ? value : 4;
    }

    public static boolean isFeatureNineteenPlus() {
        return ConfigStore.getInt("UGzNdIX", 1) != 0;
    }

    public static boolean isFeatureTen() {
        return ConfigStore.getInt("jHa0T7J", 1) == 1;
    }

    public static long getLongTimeoutMillis() {
        // No range check is applied, so whatever long is stored is returned as is.
        return ConfigStore.getLong("HHgJzqb", 25000L);
    }

    public static int getCutoutMinLoadMillis() {
        int value = ConfigStore.getInt("qa8Pcjd", 3000);
        // The load time must lie in (0, 5000], so a stored 6000 or 0 falls back to 3000 ms.
        return (value > 0 && value <= 5000) ? value : 3000;
    }

    public static int getModeIndex() {
        int value = ConfigStore.getInt("Oa8yJxG", 0);
        // Only modes 0, 1 and 2 pass, and anything else maps to 0.
        return (value < 0 || value > 2) ? 0 : value;
    }

    public static long getTimeoutMillis() {
        return ConfigStore.getLong("PGhTK11", 3000L);
    }

    public static String getTextValue() {
        return ConfigStore.getString("uGdcIOl", "");
    }

    public static int getMinCount() {
        int value = ConfigStore.getInt("XHJmDxN", 1);
        // Clamps to at least 1, so a stored 0 or -5 yields 1 while larger values pass unchanged.
        return Math.max(value, 1);
    }

    public static int getPercentLimit() {
        int value = ConfigStore.getInt("SGbSLUq", 10);
        // Range is 1..100, so a stored 150 returns 10.
        return value >= 1 && value <= 100 ? value : 10;
    }

    /**
     * Same rule as getFeatureCap: a value below 1 is replaced by the caller's default.
     */
    public static int getFeatureLimit(int defaultValue) {
        int value = ConfigStore.getInt("vPLwcWs", defaultValue);
        return (value >= 1) ? value : defaultValue;
    }

    public static int getFeatureDefaultFive() {
        int baseValue = ConfigStore.getInt("g9mdv", 5);
        // Non-positive values fall back to 5.
        return (baseValue > 0) ? baseValue : 5;
    }

    public static int getFeatureThreshold(int defaultValue) {
        int value = ConfigStore.getInt("FGF3DJ9", defaultValue);
        return value >= 1 ? value : defaultValue;
    }

    public static boolean isFeatureThirtyOne() {
        return ConfigStore.getInt("PHk9KuB", 0) == 1;
    }

    public static int getMaxItems() {
        // Returned without a range check, so a stored 0 or negative value reaches callers as is.
        return ConfigStore.getInt("rGx9gmk", 500);
    }

    public static boolean isFeatureThirty() {
        return ConfigStore.getInt("NHvcTrg", 0) == 1;
    }

    public static int getFeatureMinimum(int defaultValue) {
        int value = ConfigStore.getInt("bPcwRgV", defaultValue);
        return (value >= 1) ? value : defaultValue;
    }

    public static boolean isFeatureTwentyEight() {
        // Reads as off until PrivacyConfig is ready, so ConfigStore is not queried before privacy
        // setup. isFeatureEighteen and isFeatureSixteen use the same guard.
        if (!PrivacyConfig.isReady()) {
            return false;
        }
        return ConfigStore.getInt("wHGbpxM", 0) == 1;
    }

    public static String getContactText() {
        return ConfigStore.getString("7GuHGt4", "\u624b\u673a\u53f7:10000000000");
    }

    public static long getFeatureNineDays() {
        int days = ConfigStore.getInt("3maANl", 7);
        // The int day count is widened to long on return, and values outside 1..999 become 7.
        return (days >= 1 && days <= 999) ? days : 7;
    }

    public static boolean isAgeSetEnabled() {
        return ConfigStore.getInt("lPpx4Tg", 1) != 0;
    }

    public static boolean isFeatureTwentyNine() {
        return ConfigStore.getInt("GHuQYcE", 0) == 1;
    }

    public static boolean isFeatureEight() {
        return ConfigStore.getInt("TakoaqR", 1) != 0;
    }

    public static boolean isFeatureTwentySeven() {
        return ConfigStore.getInt("GHKLrUi", 0) == 1;
    }

    public static boolean isFeatureTwentyTwo() {
        return ConfigStore.getInt("La2vr74", 0) == 1;
    }

    public static boolean isFeatureOne() {
        return ConfigStore.getInt("eGPSBpn", 1) == 1;
    }

    /**
     * Constant false with no config lookup.
     */
    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean isFeatureEighteen() {
        if (!PrivacyConfig.isReady()) return false;

        return ConfigStore.getInt("yzlptL", 0) == 1;
    }

    public static boolean isMitianEnabled() {
        // Only the MITIAN channel can enable this, so other channels get false whatever is stored.
        if (!AppContext.isChannel(AppContext.Channel.MITIAN)) {
            return false;
        }
        return ConfigStore.getInt("AGlfUys", 0) == 1;
    }

    public static boolean neverEnabled() {
        return false;
    }

    public static boolean isFeatureTwenty() {
        return ConfigStore.getInt("gHua9iz", 0) == 1;
    }

    public static boolean isPlatformReady() {
        return PrivacyConfig.isReady();
    }

    public static String getExtraText() {
        return ConfigStore.getString("WaKJTZo", "");
    }

    public static boolean isFeatureFifteen() {
        return ConfigStore.getInt("ZjTxFh", 1) == 1;
    }

    public static boolean isFeatureSeventeen() {
        return ConfigStore.getInt("5Gm1GC4", 0) == 1;
    }

    public static boolean isFeatureTwentyFive() {
        return ConfigStore.getInt("HG7oxq2", 1) == 1;
    }

    public static boolean isFeatureSixteen() {
        if (!PrivacyConfig.isReady()) {
            return false;
        }
        return ConfigStore.getInt("EHo4KrP", 0) == 1;
    }

    public static boolean hasBuiltInFeature() {
        // Result follows alwaysFalse, so this returns false.
        if (alwaysFalse()) {
            return true;
        }
        return false;
    }
}
