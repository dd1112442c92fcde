package lib.gallery.core.album;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's layout resources that this module's code names. */
public final class GalleryLayouts {
    public static final int activity_album_crop = R.layout.activity_album_crop;
}
