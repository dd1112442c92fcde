/*
 * A mutable holder for a page indicator's drawing settings. The drawing code reads it through the
 * getters, and nothing here checks or derives a value, so negative sizes or a current position
 * beyond pageSize are kept exactly as given.
 */
package app.camera.core.feature.widget.indicator.option;

/** How a page indicator draws: dot radius, colours, slider widths, page count and current page. */
public class IndicatorOptions {
    private int radius;
    private int normalColor;
    private int checkedColor;
    private int normalSliderWidth;
    private int checkedSliderWidth;
    private int orientation;
    private int slideMode;
    private int pageSize;
    private int currentPosition;

    public void setRadius(int radius) { this.radius = radius; }
    public int getRadius() { return radius; }

    /**
     * The normal and checked colours are set as a pair, so one call updates both and they never
     * come from different calls.
     */
    public void setColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }
    public int getNormalColor() { return normalColor; }
    public int getCheckedColor() { return checkedColor; }

    /**
     * Slider widths also come as a pair: the width of an ordinary item and the width of the
     * checked one.
     */
    public void setSliderWidth(int normalWidth, int checkedWidth) {
        this.normalSliderWidth = normalWidth;
        this.checkedSliderWidth = checkedWidth;
    }
    public int getNormalSliderWidth() { return normalSliderWidth; }
    public int getCheckedSliderWidth() { return checkedSliderWidth; }

    public void setOrientation(int orientation) { this.orientation = orientation; }
    public void setSlideMode(int slideMode) { this.slideMode = slideMode; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public int getPageSize() { return pageSize; }

    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public int getCurrentPosition() { return currentPosition; }
}
