package app.gallery.media.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's id resources that this module's code names. */
public final class ViewIds {
    public static final int rv_album_bucket = R.id.rv_album_bucket;
    public static final int tv_album_bucket_name = R.id.tv_album_bucket_name;
    public static final int tv_album_bucket_count = R.id.tv_album_bucket_count;
    public static final int iv_album_bucket_cover = R.id.iv_album_bucket_cover;
}
