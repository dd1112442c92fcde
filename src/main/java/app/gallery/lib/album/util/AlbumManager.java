/*
 * Album helpers reached through one static instance: shrinking a bitmap and saving it as a cached
 * JPEG, translating or localizing album names, and loading bitmaps through Glide. The default
 * names and the translation map are built once at class initialization from the context
 * PrivacyConfig returns. That context must therefore exist before the class is first used, and the
 * labels keep the locale of that moment. Both loaders block the calling thread on Glide's future.
 */
package app.gallery.lib.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.Glide;

import app.gallery.lib.album.R;
import app.common.core.util.device.DisplayHelper;
import com.camera.app.feature.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import core.privacy.lib.PrivacyConfig;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AlbumManager {
   public static final AlbumManager INSTANCE;
   public static final List<String> DEFAULT_ALBUMS;
   /**
    * Keyed by trimmed, lowercased album name; weixin and wechat share one label.
    */
   public static final Map<String, String> ALBUM_TRANSLATIONS;

   public final List<String> getDefaultAlbums() {
      return DEFAULT_ALBUMS;
   }

   /**
    * Shrinks a bitmap so neither side exceeds 2000 pixels, keeping its aspect ratio, and writes
    * the scaled pixels to a new cache file as JPEG at quality 75. A bitmap already within bounds
    * is returned as the same object, with no file written. After a successful write the input is
    * recycled, so callers must use only the returned bitmap. Any exception yields null.
    */
   public final Bitmap scaleBitmap(Bitmap bitmap) {
      try {
         int maxWidth = 2000;
         int maxHeight = 2000;
         if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap;
         } else {
            float width = (float)bitmap.getWidth() * 1.0F;
            float height = (float)bitmap.getHeight();
            float ratio = width / height;
            Bitmap scaled;
            if (ratio == 1.0F) {
               scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            } else if (ratio > 1.0F) {
               // Landscape: 4000x2000 gives ratio 2.0, so the result is 2000x1000.
               scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, (int)((float)maxWidth / ratio), true);
            } else {
               // Portrait: 3000x6000 gives ratio 0.5, so the result is 1000x2000.
               scaled = Bitmap.createScaledBitmap(bitmap, (int)((float)maxHeight * ratio), maxHeight, true);
            }

            Bitmap result = scaled;
            String resultPath = FileUtils.createCacheImageFile(PrivacyConfig.getContext(), ".jpg");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            FileOutputStream fos = null;
            try {
               fos = new FileOutputStream(new File(resultPath));
               fos.write(bytes);
               fos.flush();
               fos.close();
            } catch (IOException e) {
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (IOException ignored) {
                  }
               }
               result.recycle();
               throw e;
            }
            byteArrayOutputStream.close();
            bitmap.recycle();
            return result;
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Cuts a case-sensitive "(SD)" marker and everything after it, then trims, lowercases and looks
    * the name up. A hit gets "(SD)" appended again with no space. Example: "Camera (SD)" becomes
    * "camera" and returns the camera label plus "(SD)". Unknown names return null.
    */
   public final String translateAlbumName(String title) {
      String target;
      if (StringsKt.contains(title, "(SD)", false)) {
         String name = title.substring(0, StringsKt.indexOf(title, "(SD)", 0, false));
         String trimmed = StringsKt.trim((CharSequence) name).toString();
         Locale locale = Locale.ROOT;
         target = trimmed.toLowerCase(locale);
      } else {
         String trimmed = StringsKt.trim((CharSequence) title).toString();
         Locale locale = Locale.ROOT;
         target = trimmed.toLowerCase(locale);
      }

      return ALBUM_TRANSLATIONS.containsKey(target) ? (StringsKt.contains(title, "(SD)", false) ? Intrinsics.stringPlus(ALBUM_TRANSLATIONS.get(target), "(SD)") : ALBUM_TRANSLATIONS.get(target)) : null;
   }

   /**
    * Only under a Chinese locale does a title that matches a known name, after trimming and
    * lowercasing, become its string resource. Every other title returns unchanged, with its
    * original spacing and case.
    */
   public final String localizeTitle(String title) {
      if (isChineseLocale()) {
         String trimmed = StringsKt.trim((CharSequence) title).toString();
         Locale locale = Locale.ROOT;
         String key = trimmed.toLowerCase(locale);
         switch (key) {
            case "camera":
               title = PrivacyConfig.getContext().getString(R.string.album_camera);
               break;
            case "wechat":
               title = PrivacyConfig.getContext().getString(R.string.album_wechat);
               break;
            case "weixin":
               title = PrivacyConfig.getContext().getString(R.string.album_wechat);
               break;
            case "pictures":
               title = PrivacyConfig.getContext().getString(R.string.album_pictures);
               break;
            case "screenshots":
               title = PrivacyConfig.getContext().getString(R.string.album_screenshot);
               break;
            case "download":
               title = PrivacyConfig.getContext().getString(R.string.album_download);
               break;
            default:
               break;
         }
      }

      return title;
   }

   /**
    * Reads only the file's bounds, then asks Glide for reqWidth by a height that keeps the file's
    * aspect ratio: a 4000x3000 file with reqWidth 1000 requests 1000x750. Any exception or error
    * is printed and returns null. This includes the division throwing when an unreadable file
    * leaves outWidth at 0.
    */
   public final Bitmap loadSampledBitmap(Context context, String path, int reqWidth, int reqHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);

      try {
         int height = options.outHeight * reqWidth / options.outWidth;
         // Integer.MIN_VALUE makes Glide load the original size
         if (reqWidth >= options.outWidth || height >= options.outHeight) {
            // A request at or above the file's size, such as reqWidth 5000 on a 4000-wide file,
            // falls back to the original size.
            reqWidth = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
         }
         return Glide.with(context).asBitmap().load(path).submit(reqWidth, height).get()
                 .copy(Bitmap.Config.ARGB_8888, true);
      } catch (Exception e) {
         e.printStackTrace();
      } catch (Error e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * Sizes the request the same way as loadSampledBitmap, but reads the bounds through the content
    * resolver, so path must be a URI string. There is no fallback to the original size here. A
    * failed open, zero bounds or a load failure returns null, and the stream is closed either way.
    */
   public final Bitmap loadBitmapFromUri(Context context, String path, int reqWidth, int reqHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      InputStream stream = null;

      Bitmap result;
      try {
         try {
            stream = context.getContentResolver().openInputStream(Uri.parse(path));
            BitmapFactory.decodeStream(stream, null, options);
            int height = options.outHeight * reqWidth / options.outWidth;
            result = Glide.with(context).asBitmap().load(path).submit(reqWidth, height).get()
                    .copy(Bitmap.Config.ARGB_8888, true);
         } catch (Exception e) {
            e.printStackTrace();
            result = null;
         }
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
            }
         }

      }

      return result;
   }

   /**
    * Matches any Chinese variant by language code alone, whatever the region or script.
    */
   public final boolean isChineseLocale() {
      String language = DisplayHelper.getDefaultLocale().getLanguage();
      return StringsKt.equals(language, "zh", false);
   }

   static {
      INSTANCE = new AlbumManager();
      DEFAULT_ALBUMS = CollectionsKt.listOf(new String[]{"camera", "screenshots", "weixin", "wechat", "download", "pictures"});
      ALBUM_TRANSLATIONS = MapsKt.mapOf(TuplesKt.to("camera", PrivacyConfig.getContext().getString(R.string.album_camera)),
              TuplesKt.to("screenshots", PrivacyConfig.getContext().getString(R.string.album_screenshot)),
              TuplesKt.to("weixin", PrivacyConfig.getContext().getString(R.string.album_wechat)),
              TuplesKt.to("wechat", PrivacyConfig.getContext().getString(R.string.album_wechat)),
              TuplesKt.to("download", PrivacyConfig.getContext().getString(R.string.album_download)),
              TuplesKt.to("pictures", PrivacyConfig.getContext().getString(R.string.album_pictures)));
   }
}
