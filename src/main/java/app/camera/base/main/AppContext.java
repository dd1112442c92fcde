package app.camera.base.main;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The app's context and its flavour flags; this build is none of the flavours. */
public final class AppContext {
    public enum Flag { XINLV, ROUGUANG, NIPAI }

    public enum Channel { MITIAN }

    public enum Feature { XINLV, QINGHOU, NIPAI }

    private AppContext() {
    }

    /** True when the build is any of the given flavours. */
    public static boolean isSet(Flag... flags) {
        return false;
    }

    /** True when the build is the given flavour. */
    public static boolean isEnabled(Feature feature) {
        return false;
    }

    public static boolean isFeatureEnabled(Feature feature) {
        return isEnabled(feature);
    }

    /** True when the build is for the given store channel. */
    public static boolean isChannel(Channel channel) {
        return false;
    }

    public static Context getContext() {
        return CameraApp.getGlobalContext();
    }
}
