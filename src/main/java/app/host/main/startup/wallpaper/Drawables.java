package app.host.main.startup.wallpaper;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's drawable resources that this module's code names. */
public final class Drawables {
    public static final int wallpaper_down_arrow = R.drawable.wallpaper_down_arrow;
    public static final int ic_wallpaper_preview_bg = R.drawable.ic_wallpaper_preview_bg;
}
