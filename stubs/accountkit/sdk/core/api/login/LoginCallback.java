/* Stand-in for the account SDK's sign-in callback. */
package accountkit.sdk.core.api.login;

import accountkit.sdk.core.api.model.UserInfo;

public interface LoginCallback {
    void onLoginFailed(int errorCode, String message);

    void onLoginSuccess(UserInfo info);

    void onPreLogin(int code);

    void onPrePrepare(int code);

    void onPrepareFinish();
}
