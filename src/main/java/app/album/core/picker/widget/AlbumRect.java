/*
 * Holds five float measurements, a padding and four edges, set once by the constructor and exposed
 * through public fields and getters. The constructor takes padding, top, left and right first, and
 * takes bottom as its final argument, after an int.
 */
package app.album.core.picker.widget;

public final class AlbumRect {
    public float padding;
    public float top;
    public float left;
    public float right;
    public float bottom;

    public AlbumRect(float padding, float top, float left, float right, int flags, float bottom) {
        this.padding = padding;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final float getTop() {
        return this.top;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getBottom() {
        return this.bottom;
    }
}
