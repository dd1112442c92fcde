/*
 * Works out the on-screen size for an image. It reads the pixel bounds without decoding, swaps
 * width and height when EXIF marks a 90 or 270 degree rotation, and scales the result to fit the
 * activity's display.
 */
package app.gallery.lib.album.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public final class ImageSizeUtils {
   public static final String TAG = "ds";

   public static final Point getImageSize(String filePath, Activity currentActivity) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, options);
      Point imageSize = new Point(options.outWidth, options.outHeight);
      int imgWidth = imageSize.x;
      int imgHeight = imageSize.y;
      // A rotated 3000x4000 file is treated as 4000x3000 for fitting.
      if (isRotated(filePath)) {
         imgWidth = imageSize.y;
         imgHeight = imageSize.x;
      }
      // image file could not be decoded
      if (imgHeight <= 0)
         return new Point(1600, 1600);
      DisplayMetrics displayMetrics = new DisplayMetrics();
      currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      float x = displayMetrics.widthPixels;
      float y = displayMetrics.heightPixels;
      float imageWidthRatio = x / imgWidth;
      float imageHeightRatio = y / imgHeight;
      Point imageViewSize;
      // The smaller ratio fits the whole image on the screen, keeping its aspect.
      if (imageWidthRatio > imageHeightRatio) {
         float width = imageHeightRatio * imgWidth;
         float height = imageHeightRatio * imgHeight;
         imageViewSize = new Point((int) width, (int) height);
      } else {
         // Example: a 1000x2000 screen and a 4000x2000 image give ratios 0.25 and 1.0; the width
         // ratio is smaller, so the result is 1000x500.
         float width = imageWidthRatio * imgWidth;
         float height = imageWidthRatio * imgHeight;

         imageViewSize = new Point((int) width, (int) height);
      }

      return imageViewSize;
   }

   /**
    * Reports rotation only for EXIF orientation 90 or 270. A read failure is logged and treated as
    * not rotated, and a missing tag reads as -1, which is also not rotated.
    */
   public static final boolean isRotated(String filePath) {

      ExifInterface exif = null;
      try {
         exif = ExifUtils.getExifInterface(filePath);
      } catch (IOException e) {
         Log.e(TAG, "could not read exif info of the image: "+filePath);
         return false;
      }

      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
      return (orientation == ExifInterface.ORIENTATION_ROTATE_90
              || orientation == ExifInterface.ORIENTATION_ROTATE_270);
   }
}
