/*
 * Draws a row of equally spaced dots, plus one highlighted dot that follows a ViewPager's scroll
 * position. Chained setters load colors and sizes from resources. Measurement derives the
 * center-to-center distance and, for wrap-content widths, the view width, and calcPositions
 * centers the row. Page callbacks then move the highlight and invalidate. Paints are built on
 * attach from the colors set so far, so colors should be configured before the view joins a
 * window.
 */
package app.camera.base.common.exitdialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.viewpager.widget.ViewPager;

public class DotIndicator extends View implements ViewPager.OnPageChangeListener {

    public Paint normalPaint;
    public Paint selectedPaint;


    /**
     * Zero means unset: onDraw replaces a zero selectedX or selectedY with the first dot's center.
     */
    public float selectedX = 0;
    public int count;
    public float selectedY = 0;
    //圆点半径
    public float dotRadius;
    //圆点间距
    public float dotSpacing;
    //选中圆点半径
    public float selectedRadius;
    //圆点间距（圆心到圆心）
    public float dotDistance;
    public int viewWidth;
    public int viewHeight;
    //第一个圆圆心x坐标
    public float firstX;
    //所有圆圆心y坐标
    public float centerY;
    public int normalColor;
    public int selectedColor;
    public float padding;

    public DotIndicator(Context context) {
        super(context);
    }

    /**
     * A resource id of 0 is ignored and keeps the previous color. The new color goes only into
     * normalColor and reaches normalPaint on the next attach.
     */
    public DotIndicator setNormalColor(@ColorRes int colorRes) {
        if (colorRes == 0) {
            return this;
        }
        normalColor = getResources().getColor(colorRes);
        return this;
    }

    public DotIndicator setLayoutParamsChained(ViewGroup.LayoutParams layoutParamsChained) {
        if (layoutParamsChained == null) {
            return this;
        }
        setLayoutParams(layoutParamsChained);
        return this;
    }

    public DotIndicator setSelectedColor(@ColorRes int colorRes) {
        if (colorRes == 0) {
            return this;
        }
        selectedColor = getResources().getColor(colorRes);
        return this;
    }

    /**
     * Setting the same count again does nothing. Fewer than two dots hides the view; otherwise a
     * relayout is requested only when the view was measured before (viewHeight > 0), so width and
     * positions are recomputed.
     */
    public DotIndicator setCount(int count) {
        if (this.count == count) {
            return this;
        }
        this.count = count;
        if (count < 2) {
            setVisibility(GONE);
        } else {
            if (viewHeight > 0) {
                requestLayout();
            }
            setVisibility(VISIBLE);
        }
        return this;
    }

    public DotIndicator setRadius(@DimenRes int radius) {
        if (radius == 0) {
            return this;
        }
        dotRadius = getResources().getDimension(radius);
        return this;
    }

    public DotIndicator setSelectedRadius(@DimenRes int radius) {
        if (radius == 0) {
            return this;
        }
        selectedRadius = getResources().getDimension(radius);
        return this;
    }

    public DotIndicator setSpacing(@DimenRes int dimenRes) {
        if (dimenRes == 0) {
            return this;
        }
        dotSpacing = getResources().getDimension(dimenRes);
        return this;
    }

    public DotIndicator setPadding(@DimenRes int dimenRes) {
        if (dimenRes == 0) {
            return this;
        }
        padding = getResources().getDimension(dimenRes);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPaints();
    }

    /**
     * Runs from onAttachedToWindow, so each attach rebuilds both paints from the current color
     * fields. selectedPaint keeps Paint's default FILL style, so both kinds of dot are solid.
     */
    public final void initPaints() {
        normalPaint = new Paint();
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + dotDistance * i, centerY, dotRadius, normalPaint);
        }
        if (selectedX == 0.0F) {
            selectedX = firstX;
        }
        if (selectedY == 0.0F) {
            selectedY = centerY;
        }
        canvas.drawCircle(selectedX, selectedY, selectedRadius, selectedPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Computed before the width so that the wrap-content width and calcPositions both use the
        // current radius and spacing.
        dotDistance = dotRadius * 2 + dotSpacing;
        // Only an AT_MOST width is replaced, and only for two or more dots. For example, radius 4,
        // spacing 8, padding 10 and count 3 give dotDistance 16 and width 8 + 2*16 + 20 = 60.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            if (count > 1) {
                int widthSize = (int) (dotRadius * 2 + (count - 1) * dotDistance + padding * 2);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(widthSize, heightSize);
            }
        }
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        calcPositions();
    }


    public final void calcPositions() {
        // Centers the span between the first and last dot centers. With width 60, count 3 and
        // distance 16, firstX = (60 - 32) / 2 = 14, so the centers sit at 14, 30 and 46.
        firstX = ((viewWidth - (count - 1) * dotDistance) / 2);
        centerY = (viewHeight / 2f);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes from the viewWidth and viewHeight stored in onMeasure, not from w and h.
        calcPositions();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The highlight slides by positionOffset times one dot distance. On the last page the
        // offset is zeroed so the highlight cannot move past the last dot.
        float selectedDelta = (positionOffset * dotDistance);
        if (position == count - 1) {
            selectedDelta = 0;
        }
        selectedX = firstX + position * dotDistance + selectedDelta;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps to the selected dot's center: position 2 with firstX 14 and distance 16 gives 46.
        selectedX = firstX + position * dotDistance;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
