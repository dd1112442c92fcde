/*
 * Opens EXIF metadata for a file path; a null path throws NullPointerException, and read failures
 * reach the caller as IOException.
 */
package app.gallery.lib.album.util;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifUtils {
   public static final ExifInterface getExifInterface(String filename) throws IOException {
      if (filename == null)
         throw new NullPointerException("filename should not be null");
      return new ExifInterface(filename);
   }
}
