/*
 * Returns a mutable copy of the photo, darkened along a bottom band with a note sign and the
 * music's name written in white on it. A null photo gives null, and an item without a name gives a
 * plain copy.
 */
package app.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The photo of a music photo: a copy with the music's name written along its bottom edge. */
public final class BitmapProcessor {
    public static final BitmapProcessor INSTANCE = new BitmapProcessor();

    private BitmapProcessor() {
    }

    public Bitmap process(Bitmap photo, MusicItem item) {
        if (photo == null) return null;
        // Copying leaves the caller's bitmap unmarked and gives Canvas the mutable bitmap it
        // needs.
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (item == null || item.name == null || item.name.isEmpty()) return out;
        Canvas canvas = new Canvas(out);
        // The band is a tenth of the height, at least 12 px. A 1000 px high photo gets a 100 px
        // band, 60 px text, drawn 33.3 px in from the left with its baseline 33.3 px above the
        // bottom.
        float band = Math.max(12f, out.getHeight() / 10f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0x99, about 60 percent, so the photo shows through the band.
        paint.setColor(0x99000000);
        canvas.drawRect(0, out.getHeight() - band, out.getWidth(), out.getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(band * 0.6f);
        canvas.drawText("\u266A " + item.name, band / 3, out.getHeight() - band / 3, paint);
        return out;
    }
}
