package effects.ui;

import android.opengl.GLES31;

import app.effects.gl.core.util.TextureRegistry;

/** A one-input pass with a second texture (uTexture1, unit 1): a lookup table or a mask. */
public class TwoInputFilter extends OneInputFilter {
    public int textureId2 = -1;
    public int texture2Location = -1;

    @Override
    public void initTexture() {
        super.initTexture();
        if (textureId2 < 0) {
            textureId2 = TextureRegistry.INSTANCE.createTexture();
        }
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        texture2Location = getUniformLocation("uTexture1");
    }

    /** Binds the second texture (input 1 when given, else its own) on unit 1. */
    @Override
    public void onTextureBound(int textureId) {
        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, textureId2);
        setSamplerUniform(texture2Location, 1, 203);
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
    }

    @Override
    public void releaseTexture() {
        super.releaseTexture();
        TextureRegistry.INSTANCE.deleteTexture(textureId2);
        textureId2 = -1;
    }
}
