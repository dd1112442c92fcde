/*
 * Makes blurred copies of a bitmap and paints sharp regions back in. blur() reads the pixels into
 * an array and runs three rounds of a horizontal then a vertical box average, passing the data
 * back and forth between two arrays. circleBlur and lineBlur build a Path for the area to keep and
 * hand it to keepSharp, which draws the original through that clip onto a copy of the blurred
 * bitmap. The source is drawn at the origin unscaled, so it lines up only when both bitmaps have
 * the same size.
 */
package app.camera.editor.feature.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Background blur: a whole-image blur (three box-blur passes, about a Gaussian of the radius), and
 * blurs that keep a circle or a straight band sharp around a centre.
 */
public final class BlurUtils {
    private BlurUtils() {
    }

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass uses a third of the requested radius, at least 1: radius 25 gives r 8, a
        // window of up to 17 pixels along a line.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            // The vertical pass writes back into pixels, so after the loop pixels holds the result
            // and buffer is only scratch space.
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width, length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clamped to the line, and n counts only the pixels inside it, so
                // edges average fewer neighbours instead of padding: at i 0 with r 8 the mean
                // covers 9 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[horizontal ? line * width + k : k * width + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    n++;
                }
                // Integer division truncates each channel's mean.
                out[horizontal ? line * width + i : i * width + line] = Color.argb(a / n, red / n, green / n, blue / n);
            }
        }
    }

    /** blurred, with source kept inside the circle of radius around (centerX, centerY). */
    public static Bitmap circleBlur(Context context, Bitmap source, Bitmap blurred, float radius, float centerX, float centerY) {
        Path keep = new Path();
        keep.addCircle(centerX, centerY, radius, Path.Direction.CW);
        return keepSharp(source, blurred, keep);
    }

    /** blurred, with source kept in the band lineHeight high through (centerX, centerY) at angle degrees. */
    public static Bitmap lineBlur(Context context, Bitmap source, Bitmap blurred, float lineHeight, float angle,
                                  float centerX, float centerY) {
        // A half-length of width plus height reaches past every corner from any centre inside the
        // image, so the rotated band never ends within the picture.
        float reach = source.getWidth() + source.getHeight();
        Path keep = new Path();
        keep.addRect(new RectF(centerX - reach, centerY - lineHeight / 2, centerX + reach, centerY + lineHeight / 2),
                Path.Direction.CW);
        android.graphics.Matrix rotate = new android.graphics.Matrix();
        // Rotating about the centre keeps the band passing through the chosen point.
        rotate.setRotate(angle, centerX, centerY);
        keep.transform(rotate);
        return keepSharp(source, blurred, keep);
    }

    private static Bitmap keepSharp(Bitmap source, Bitmap blurred, Path keep) {
        // Working on a mutable copy leaves the caller's blurred bitmap unchanged and lets a Canvas
        // draw on the result.
        Bitmap result = blurred.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // After the clip, only the area inside the path receives the source pixels.
        canvas.clipPath(keep);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
