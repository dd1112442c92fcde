package privacy.shield;

import app.privacy.shield.PrivacyShield;
import hook.framework.core.bridge.HookHandler;

/**
 * Hook on a device-id getter: before the privacy policy is agreed the app gets no id (the guarded
 * answer), and each such call is reported under the id's kind ("imei" or "meid").
 */
public final class DeviceIdCallback extends HookHandler {
    private final String kind;

    public DeviceIdCallback(String kind) {
        this.kind = kind;
    }

    @Override
    public void beforeCall(HookHandler.MethodParam param) {
        if (!PrivacyShield.INSTANCE.hasStoredKeys()) {
            param.setResult(null);
            PrivacyShield.INSTANCE.report(kind, "guarded");
        }
    }
}
