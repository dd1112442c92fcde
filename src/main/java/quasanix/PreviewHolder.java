/*
 * Draws two vertical and two horizontal half-transparent white lines that split the preview area
 * into thirds. setGrid picks the area's ratio and placement and redraws.
 */
package quasanix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.camera.preview.ui.size.PreviewSize;

/** The rule-of-thirds grid over the preview frame of the chosen ratio. */
public class PreviewHolder extends View {
    private final Paint paint = new Paint();
    private PreviewSize size;
    private int mode;

    public PreviewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    /** The view whose height the preview has. */
    public static View getView(PreviewHolder holder) {
        return holder;
    }

    public void setGrid(int mode, PreviewSize size) {
        this.mode = mode;
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // The height follows the width and the size's ratio, capped by the view, in integer math:
        // width 1080 with a 3 by 4 size gives 1440. Without a size, the full height is used.
        int h = size == null ? getHeight() : Math.min(getHeight(), w * size.getHeight() / size.getWidth());
        // Mode 0 pins the area to the top and any other mode centres it. For a 2000-pixel view the
        // top is (2000 - 1440) / 2 = 280, so the lines fall at 760 and 1240.
        int top = mode == 0 ? 0 : (getHeight() - h) / 2;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, top, w * i / 3f, top + h, paint);
            canvas.drawLine(0, top + h * i / 3f, w, top + h * i / 3f, paint);
        }
    }
}
