package app.common.core.util;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The user's state as the screens read it. */
public final class UserState {
    private UserState() {
    }

    public static final class Provider {
        private Provider() {
        }

        /** True while the new-user "younger" flow ("new_guide", see lib.feature...FilterManager) runs. */
        public static Boolean isNewYear() {
            return "new_guide".equals(CameraApp.getGlobalContext().getSharedPreferences("flows", Context.MODE_PRIVATE)
                    .getString("running", null));
        }
    }
}
