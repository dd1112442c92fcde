/* Stand-in for the account SDK's signed-in user (sign-in can't be had): the user id, kept by AccountStore. */
package accountkit.sdk.core.api.model;

import android.content.Context;

import accountkit.sdk.core.api.store.AccountStore;

public class UserInfo {
    public String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    /** Makes this the current user of the app. */
    public void save(Context context, boolean notify) {
        AccountStore.current = this;
    }
}
