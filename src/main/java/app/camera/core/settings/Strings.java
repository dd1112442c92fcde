package app.camera.core.settings;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's string resources that the settings code names. */
public final class Strings {
    public static final int app_name = R.string.app_name;
}
