/*
 * Exposes a readable, replaceable current bitmap and an image path setter.
 */
package app.gallery.media.picker.editor.host;

import android.graphics.Bitmap;

public interface ImageHost {
     Bitmap getCurrentImage();
     void setCurrentImage(Bitmap bitmap);
     void setImagePath(String path);
}
