package waterDrops;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The photo, with the music's cover drawn in its lower left corner at a quarter of the width. */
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
        if (cover != null) {
            int size = getWidth() / 4;
            int margin = size / 8;
            canvas.drawBitmap(cover, null, new Rect(margin, getHeight() - margin - size, margin + size, getHeight() - margin), null);
        }
    }
}
