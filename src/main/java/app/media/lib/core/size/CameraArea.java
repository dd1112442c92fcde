/*
 * Holds an immutable width and height; two areas are equal when both match, so they work as map
 * keys, and one prints as widthxheight.
 */
package app.media.lib.core.size;

/** A width and height in camera pixels. */
public class CameraArea {
    private final int width;
    private final int height;

    public CameraArea(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraArea && ((CameraArea) o).width == width && ((CameraArea) o).height == height;
    }

    @Override
    public int hashCode() {
        // For example 1920x1080 hashes to 1920 * 31 + 1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
