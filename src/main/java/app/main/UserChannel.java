package app.main;

import android.content.Context;

import app.splash.SplashMode;

/** How the user came to the app, as the splash recorded it (SplashMode): NATURAL or UNNATURAL. */
public final class UserChannel {
    public static final UserChannel INSTANCE = new UserChannel();

    public enum Type { NATURAL, UNNATURAL }

    private UserChannel() {
    }

    public Type getType(Context context) {
        SplashMode.Mode mode = SplashMode.recorded(context);
        return mode == SplashMode.Mode.UNNATURAL ? Type.UNNATURAL : Type.NATURAL;
    }
}
