/*
 * Builds a composite from a photo, a same-size blurred copy and an alpha mask. It draws that
 * composite, or the plain photo while comparing or before any blur, fitted and centred in the
 * view. setBitmap and clearMask drop the composite, and setMaskBitmap does not rebuild it, so
 * applyBlur must run again after either input changes.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the photo with its blurred background: the blurred image (brightness applied) with the
 * subject, given by the mask's alpha, drawn sharp over it. While comparing it shows the photo.
 */
public class MaskBrushView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix fit = new Matrix();
    private Bitmap bitmap;
    private Bitmap mask;
    private Bitmap result;
    private int brightness = 50;
    private boolean comparing;

    public MaskBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A composite built from the old photo no longer matches, so it is dropped and the plain
        // photo shows.
        result = null;
        invalidate();
    }

    public void setMaskBitmap(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    /** The subject mask. */
    public Bitmap getBitmap() {
        return mask;
    }

    public void clearMask() {
        mask = null;
        result = null;
        invalidate();
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /** The image shown: the photo, or its blurred composite once a blur is applied. */
    public Bitmap getResult() {
        return comparing || result == null ? bitmap : result;
    }

    /** Shows blurred (null: no blur) under the subject, brightness 0..100 (50 keeps it). */
    public void applyBlur(Bitmap blurred, int brightness, int blurType) {
        this.brightness = brightness;
        // Without a blurred image or a photo, the composite is cleared and the plain photo, if
        // any, shows.
        if (blurred == null || bitmap == null) {
            result = null;
            invalidate();
            return;
        }
        // The composite takes the photo's size. The blurred image and the mask are drawn at the
        // origin unscaled, so they line up only when they have that size too.
        Bitmap composite = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composite);
        Paint background = new Paint(Paint.FILTER_BITMAP_FLAG);
        // RGB is multiplied by brightness / 50 while alpha is left alone. A value of 50 gives 1
        // (unchanged), 25 halves the colours, and 100 doubles them, clamped at full intensity.
        float scale = brightness / 50f;
        ColorMatrix light = new ColorMatrix();
        light.setScale(scale, scale, scale, 1f);
        background.setColorFilter(new ColorMatrixColorFilter(light));
        canvas.drawBitmap(blurred, 0, 0, background);
        if (mask != null) {
            Bitmap subject = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas subjectCanvas = new Canvas(subject);
            subjectCanvas.drawBitmap(bitmap, 0, 0, null);
            Paint cut = new Paint();
            // DST_IN keeps the photo only where the mask has alpha, scaled by it, so the subject
            // lands sharp over the blur. With no mask the composite is only the lit blur.
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            subjectCanvas.drawBitmap(mask, 0, 0, cut);
            canvas.drawBitmap(subject, 0, 0, null);
        }
        result = composite;
        invalidate();
    }

    /** Kotlin-style default form: bit 2 defaults brightness to 50, bit 4 the blur type to none (0). */
    public static void applyBlur$default(MaskBrushView view, Bitmap blurred, int brightness, int blurType, int mask, Object marker) {
        // A mask of 6 gives applyBlur(blurred, 50, 0), and the marker is ignored.
        if ((mask & 2) != 0) brightness = 50;
        if ((mask & 4) != 0) blurType = 0;
        view.applyBlur(blurred, brightness, blurType);
    }

    public void startCompare() {
        comparing = true;
        invalidate();
    }

    public void stopCompare() {
        comparing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = getResult();
        if (shown == null || shown.isRecycled()) return;
        // This is a fit-centre scale. A 2000x1000 image in a 1080x1920 view scales by min(0.54,
        // 1.92) = 0.54 to 1080x540 and is moved down by (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() * 1f / shown.getWidth(), getHeight() * 1f / shown.getHeight());
        fit.setScale(scale, scale);
        fit.postTranslate((getWidth() - shown.getWidth() * scale) / 2, (getHeight() - shown.getHeight() * scale) / 2);
        canvas.drawBitmap(shown, fit, paint);
    }
}
