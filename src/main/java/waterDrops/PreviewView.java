/*
 * An image view that, once both a drawable and a cover bitmap are set, paints the cover over the
 * photo after the normal image drawing. setCover invalidates the view so the next draw picks up
 * the new cover.
 */
package waterDrops;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The photo, with the music's cover drawn in the photo's lower left corner at a quarter of its width. */
public class PreviewView extends AppCompatImageView {
    private Bitmap cover;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null && getDrawable() != null) {
            RectF photo = new RectF(getDrawable().getBounds());
            // Mapping the drawable's own bounds through the image matrix and then adding padding
            // gives where the photo actually sits in the view, whatever the scale type.
            getImageMatrix().mapRect(photo);
            photo.offset(getPaddingLeft(), getPaddingTop());
            // A photo shown 800 px wide gives a 200 px cover with a 25 px margin from the photo's
            // left and bottom edges.
            float size = photo.width() / 4, margin = size / 8;
            canvas.drawBitmap(cover, null, new RectF(photo.left + margin, photo.bottom - margin - size,
                    photo.left + margin + size, photo.bottom - margin), null);
        }
    }
}
