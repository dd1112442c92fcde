package privacy.shield;

import android.provider.Settings;

import app.privacy.shield.PrivacyShield;
import hook.framework.core.bridge.HookHandler;

/**
 * Hook on Settings getString(ContentResolver, String): before the privacy policy is agreed the
 * device's Android id reads as null and the call is reported; other settings pass.
 */
public final class FilterItem extends HookHandler {

    @Override
    public void beforeCall(HookHandler.MethodParam param) {
        if (Settings.Secure.ANDROID_ID.equals(param.args[1]) && !PrivacyShield.INSTANCE.hasStoredKeys()) {
            param.setResult(null);
            PrivacyShield.INSTANCE.report(Settings.Secure.ANDROID_ID, "guarded");
        }
    }
}
