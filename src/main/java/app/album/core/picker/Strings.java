package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's string resources that this module's code names. */
public final class Strings {
    public static final int album_loading = R.string.album_loading;
    public static final int album_recent = R.string.album_recent;
    public static final int album_select_max = R.string.album_select_max;
    public static final int album_empty = R.string.album_empty;
}
