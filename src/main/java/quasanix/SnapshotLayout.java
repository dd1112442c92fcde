package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A layout that can draw itself into a bitmap, for result cards that are shared as images. */
public class SnapshotLayout extends ConstraintLayout implements BitmapHolder {
    public SnapshotLayout(Context context) {
        super(context);
    }

    public SnapshotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measures and lays the view out at its set or measured size first when it isn't attached. */
    @Override
    public Bitmap getBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(spec, spec);
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
