package app.host.main.startup.wallpaper;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's dimen resources that this module's code names. */
public final class Dimens {
    public static final int sp_wallpaper = R.dimen.sp_wallpaper;
}
