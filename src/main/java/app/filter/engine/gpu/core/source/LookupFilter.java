/*
 * Applies a colour lookup image with GPUImage's lookup fragment shader. The bitmap is uploaded as
 * a texture on the first draw, bound on texture unit 3 at each draw, and deleted on destroy;
 * DrawFilter's clamped strength is the shader's intensity.
 */
package app.filter.engine.gpu.core.source;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gpu.image.lib.core.filter.base.DrawFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/** A colour lookup-table filter; the strength mixes the looked-up colour with the original. */
public class LookupFilter extends DrawFilter {
    private final Bitmap lut;
    private int lutTexture = OpenGlUtils.NO_TEXTURE;
    private int lutLocation;
    private int intensityLocation;

    public LookupFilter(Bitmap lut) {
        super(LOOKUP_VERTEX, GPUImageLookupFilter.LOOKUP_FRAGMENT_SHADER);
        this.lut = lut;
    }

    /**
     * Passes the same coordinate as both texture coordinates that the lookup shader reads.
     */
    private static final String LOOKUP_VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
            + "void main() {\n gl_Position = position;\n textureCoordinate = inputTextureCoordinate.xy;\n"
            + " textureCoordinate2 = inputTextureCoordinate.xy;\n}";

    @Override
    public void onInit() {
        super.onInit();
        // Uniform locations exist only once super.onInit has built the program.
        lutLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    protected void onDrawArraysPre() {
        // Uploaded lazily here, where a GL context is current; a null or recycled bitmap leaves
        // the texture unset, and false keeps the bitmap for its owner.
        if (lutTexture == OpenGlUtils.NO_TEXTURE && lut != null && !lut.isRecycled()) {
            lutTexture = OpenGlUtils.loadTexture(lut, OpenGlUtils.NO_TEXTURE, false);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        // Points the sampler at unit 3 to match the glActiveTexture call above.
        GLES20.glUniform1i(lutLocation, 3);
        GLES20.glUniform1f(intensityLocation, strength);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lutTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            // Resetting lets a later draw upload the lookup image again.
            lutTexture = OpenGlUtils.NO_TEXTURE;
        }
    }
}
