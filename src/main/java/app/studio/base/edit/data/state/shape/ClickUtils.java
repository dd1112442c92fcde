/*
 * Integer kind codes for the watermark sticker, as BitmapOptions.kind holds them.
 */
package app.studio.base.edit.data.state.shape;

/** The watermark sticker kinds. */
public final class ClickUtils {
    public static final int MARK = 0;
    public static final int NAME = 1;
    public static final int SOCIAL = 2;

    private ClickUtils() {
    }
}
