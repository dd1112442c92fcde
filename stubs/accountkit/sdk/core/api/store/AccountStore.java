/*
 * Stand-in for the account SDK's store of the signed-in user. Nobody is signed in until a sign-in
 * saves a user (only a test's own sign-in can, as the sign-in stand-in sends nothing out).
 */
package accountkit.sdk.core.api.store;

import android.content.Context;

import accountkit.sdk.core.api.model.UserInfo;

public final class AccountStore {
    public static UserInfo current;

    /** The signed-in user, or null. */
    public static UserInfo getCurrentUser(Context context) {
        return current;
    }
}
