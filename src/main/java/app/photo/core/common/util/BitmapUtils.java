package app.photo.core.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {}

    /**
     * Draws the app's name as a watermark in the bottom-right corner of a width x height area of
     * bitmap, lifted by bottomOffset pixels.
     */
    public static void drawWatermark(Bitmap bitmap, int width, int height, int bottomOffset, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        paint.setTextSize(Math.max(12, width / 20f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        String text = context.getString(R.string.app_name);
        float margin = width / 40f;
        new Canvas(bitmap).drawText(text, width - paint.measureText(text) - margin, height - bottomOffset - margin, paint);
    }

    /** Saves bitmap as a JPEG of the given quality; false when it can't be written. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
