package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's id resources that this module's code names. */
public final class Ids {
    public static final int rl_preview_detail = R.id.rl_preview_detail;
    public static final int rl_preview_rename = R.id.rl_preview_rename;
    public static final int rl_preview_set_as = R.id.rl_preview_set_as;
    public static final int toast_text = R.id.toast_text;
}
