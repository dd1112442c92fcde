package app.gallery.media.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's layout resources that this module's code names. */
public final class LayoutIds {
    public static final int album_bucket_list = R.layout.album_bucket_list;
    public static final int item_album_bucket = R.layout.item_album_bucket;
}
