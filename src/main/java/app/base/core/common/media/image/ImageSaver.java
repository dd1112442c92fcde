package app.base.core.common.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a bitmap to a file the gallery lists, and decodes images that come as base64 text. */
public final class ImageSaver {
    public static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    /** Writes the bitmap to path (PNG when the name ends in .png, else JPEG) and has the gallery scan it. */
    public void saveBitmap(Context context, Bitmap bitmap, String path) throws IOException {
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The image in base64 text, with or without a "data:image/...;base64," prefix; null when it is none. */
    public Bitmap decodeBase64(String base64) {
        if (base64 == null) return null;
        int comma = base64.indexOf("base64,");
        byte[] bytes = Base64.decode(comma < 0 ? base64 : base64.substring(comma + 7), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
