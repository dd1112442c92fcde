package lib.gallery.core.album;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's id resources that this module's code names. */
public final class GalleryIds {
    public static final int iv_close = R.id.iv_close;
    public static final int iv_finish = R.id.iv_finish;
    public static final int fl_crop_view = R.id.fl_crop_view;
}
