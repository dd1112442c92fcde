package app.host.main.startup.wallpaper;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's string resources that this module's code names. */
public final class Strings {
    public static final int wallpaper_guide_title = R.string.wallpaper_guide_title;
    public static final int wallpaper_guide_title_up = R.string.wallpaper_guide_title_up;
}
