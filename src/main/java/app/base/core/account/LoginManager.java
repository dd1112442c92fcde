package app.base.core.account;

import com.bramerel.edit.free.CameraApp;

import accountkit.sdk.core.api.store.AccountStore;

/** Whether someone is signed in: the account store holds the signed-in user. */
public final class LoginManager {
    public static final Companion Companion = new Companion();

    private LoginManager() {
    }

    public static final class Companion {
        public boolean isLoggedIn() {
            return AccountStore.getCurrentUser(CameraApp.getGlobalContext()) != null;
        }
    }
}
