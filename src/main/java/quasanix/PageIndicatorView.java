/*
 * Draws one rounded bar per page from IndicatorOptions, left-aligned from x = 0 and each as tall
 * as the view. The current page's bar has its own width and colour.
 */
package quasanix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.feature.widget.indicator.option.IndicatorOptions;

/** A row of page dots: the current page is a wider slider in the checked colour. */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private IndicatorOptions mIndicatorOptions = new IndicatorOptions();

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorOptions(IndicatorOptions options) {
        // Replacing the options doesn't redraw; start() requests a layout and a redraw.
        this.mIndicatorOptions = options;
    }

    public IndicatorOptions getMIndicatorOptions() {
        return mIndicatorOptions;
    }

    public void onPageSelected(int position) {
        // The position is stored in the options object itself, so any holder of that object sees
        // the new page.
        mIndicatorOptions.setCurrentPosition(position);
        invalidate();
    }

    public void start() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IndicatorOptions o = mIndicatorOptions;
        // The gap and the corner radius both come from the radius. With radius 4, normal width 10,
        // checked width 20 and page 1 current, three bars span 0-10, 18-38 and 46-56.
        float gap = o.getRadius() * 2f;
        float x = 0;
        for (int i = 0; i < o.getPageSize(); i++) {
            boolean checked = i == o.getCurrentPosition();
            float width = checked ? o.getCheckedSliderWidth() : o.getNormalSliderWidth();
            paint.setColor(checked ? o.getCheckedColor() : o.getNormalColor());
            rect.set(x, 0, x + width, getHeight());
            canvas.drawRoundRect(rect, o.getRadius(), o.getRadius(), paint);
            x += width + gap;
        }
    }
}
