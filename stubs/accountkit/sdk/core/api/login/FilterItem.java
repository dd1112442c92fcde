/*
 * Stand-in for the account SDK's phone sign-in manager (sign-in can't be had). It sends nothing out:
 * sendCode checks the number as the service would and keeps a 6-digit code for it (lastSentCode, which
 * only a test reads); login accepts that code alone and signs the number in.
 */
package accountkit.sdk.core.api.login;

import java.util.Locale;
import java.util.Random;

import accountkit.sdk.core.api.model.UserInfo;

public class FilterItem {
    public static final int ERROR_PHONE = 1001;
    public static final int ERROR_CODE = 1002;
    private String phone;
    public String lastSentCode;

    public void sendCode(String phone, LoginCallback callback) {
        callback.onPrePrepare(0);
        if (phone == null || !phone.matches("\\d{11}")) {
            callback.onLoginFailed(ERROR_PHONE, "invalid phone number");
            return;
        }
        this.phone = phone;
        lastSentCode = String.format(Locale.ROOT, "%06d", new Random().nextInt(1000000));
        callback.onPrepareFinish();
    }

    public void login(String code, LoginCallback callback) {
        callback.onPreLogin(0);
        if (lastSentCode == null || !lastSentCode.equals(code)) {
            callback.onLoginFailed(ERROR_CODE, "wrong code");
            return;
        }
        lastSentCode = null;
        callback.onLoginSuccess(new UserInfo(phone));
    }
}
