package app.base.core.common.user;

import app.camera.main.core.AppContext;

/**
 * The shop's switches from the remote configuration ("shop_reward_entry", "shop_login_required",
 * "shop_trial_available": "true" turns one on); each is off while the configuration lacks it.
 */
public final class UserConfig {
    private UserConfig() {
    }

    private static boolean isOn(String key) {
        AppContext.RemoteConfig config = AppContext.getRemoteConfig();
        return config != null && "true".equals(config.getString(key));
    }

    public static boolean isRewardEntryEnabled() {
        return isOn("shop_reward_entry");
    }

    public static boolean isLoginRequired() {
        return isOn("shop_login_required");
    }

    public static boolean isTrialAvailable() {
        return isOn("shop_trial_available");
    }
}
