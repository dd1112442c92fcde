package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's drawable resources that this module's code names. */
public final class Drawables {
    public static final int ic_album_arrow_down = R.drawable.ic_album_arrow_down;
    public static final int ic_album_arrow_up = R.drawable.ic_album_arrow_up;
}
