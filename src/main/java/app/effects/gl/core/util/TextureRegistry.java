/*
 * Creates GL texture names one at a time and deletes them, both in the current GL context; delete
 * ignores ids of 0 or below.
 */
package app.effects.gl.core.util;

import android.opengl.GLES20;

/** Makes and deletes the filters' own textures. */
public final class TextureRegistry {
    public static final TextureRegistry INSTANCE = new TextureRegistry();

    private TextureRegistry() {
    }

    public int createTexture() {
        int[] tex = {0};
        GLES20.glGenTextures(1, tex, 0);
        return tex[0];
    }

    public void deleteTexture(int id) {
        if (id > 0) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
    }
}
