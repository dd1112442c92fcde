/*
 * Logging counts as enabled when the stored "enable" value, defaulting to 1, equals 1.
 */
package app.push.log;

import sdk.common.config.ConfigStore;

public class JPushLogger {

    public static boolean isEnabled() {
        return ConfigStore.getInt("jpush_logger_c.prop", "enable", 1) == 1;
    }

}
