/*
 * Creates texture objects for the external OES target, which camera and video frames are streamed
 * into. Each texture gets linear filtering and clamp-to-edge wrapping, and is left bound to the
 * active unit.
 */
package app.gpu.image.lib.core.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public final class GlUtils {
    private GlUtils() {
    }

    /** A new external (camera) texture, or -1 when GL gives none. */
    public static int createExternalTexture() {
        int[] tex = {0};
        GLES20.glGenTextures(1, tex, 0);
        // GL never hands out texture name 0, so it marks a failure, and callers receive -1.
        if (tex[0] == 0) {
            return -1;
        }
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }
}
