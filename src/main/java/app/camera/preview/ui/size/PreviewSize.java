package app.camera.preview.ui.size;

/**
 * A preview frame as width x height in portrait. The type tells the ratio apart: 1 for 1:1, 2 for
 * 3:4, 3 for 9:16 and 0 for any other (full-screen) ratio.
 */
public final class PreviewSize {
    private final int width;
    private final int height;

    private PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PreviewSize of(int width, int height) {
        return new PreviewSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return width / (float) height;
    }

    public int getType() {
        if (width * 4 == height * 3) {
            return 2;
        }
        if (width == height) {
            return 1;
        }
        return width * 16 == height * 9 ? 3 : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreviewSize && ((PreviewSize) o).width == width && ((PreviewSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }
}
