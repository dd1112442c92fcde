package quasanix;

import android.graphics.Bitmap;

/** Something that can give its picture as a bitmap (null when it has none). */
public interface BitmapHolder {
    Bitmap getBitmap();
}
