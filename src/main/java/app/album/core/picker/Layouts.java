package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's layout resources that this module's code names. */
public final class Layouts {
    public static final int dialog_preview_menu = R.layout.dialog_preview_menu;
    public static final int layout_toast_album_select_max = R.layout.layout_toast_album_select_max;
}
