/*
 * Hooks the getString(ContentResolver, String) method of both Settings.Secure and Settings.System,
 * each with its own new FilterItem callback. Each hook sits in its own try block, so if one fails
 * the other is still installed.
 */
package privacy.shield;

import android.content.ContentResolver;
import android.provider.Settings;

import hook.framework.core.bridge.HookBridge;

public final class SettingsHook extends PrivacyHook {
    /**
     * Shared instance through which install is run.
     */
    public static final SettingsHook INSTANCE = new SettingsHook();

    public final void install() {
        try {
            HookBridge.hookMethod(
                Settings.Secure.class,
                "getString",
                ContentResolver.class,
                String.class,
                new FilterItem()
            );
        } catch (Throwable ignored) {
        }
        try {
            HookBridge.hookMethod(
                Settings.System.class,
                "getString",
                ContentResolver.class,
                String.class,
                new FilterItem()
            );
        } catch (Throwable ignored) {
        }
    }
}
