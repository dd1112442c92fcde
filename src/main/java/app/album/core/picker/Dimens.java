package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's dimen resources that this module's code names. */
public final class Dimens {
    public static final int album_select_rv_margin_left = R.dimen.album_select_rv_margin_left;
}
