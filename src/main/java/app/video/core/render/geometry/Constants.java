/*
 * Exposes the GPUImage full-screen quad and its unrotated texture coordinates under one name.
 */
package app.video.core.render.geometry;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/** The full-screen quad and its unrotated texture coordinates. */
public final class Constants {
    /**
     * The library's own array object, not a copy, so writes reach both.
     */
    public static final float[] VERTICES = GPUImageRenderer.CUBE;
    public static final float[] TEXTURE_COORDS = TextureRotationUtil.TEXTURE_NO_ROTATION;

    private Constants() {
    }
}
