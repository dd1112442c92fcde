/*
 * Extends GPUImageFilter with input and display sizes, a clamped strength and an optional
 * off-screen target. drawToTexture lazily creates a framebuffer with a colour texture of the
 * output size, draws into it, and returns that texture for the next pass. A change of output size
 * discards the target so the next call rebuilds it at the new size, and release frees the target
 * before the filter itself.
 */
package app.gpu.image.lib.core.filter.base;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A GPUImage filter pass that can also draw into its own frame buffer (drawToTexture) so passes
 * chain. Strength (0..1) is the filter's share in the output; the plain pass ignores it.
 */
public class DrawFilter extends GPUImageFilter {
    /**
     * A full-screen quad and unrotated texture coordinates, shared by every instance for
     * drawToTexture.
     */
    private static final FloatBuffer CUBE = buffer(GPUImageRenderer.CUBE);
    private static final FloatBuffer TEXTURE = buffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    protected int inputWidth;
    protected int inputHeight;
    protected int displayWidth;
    protected int displayHeight;
    protected float strength = 1f;
    private final int[] frameBuffer = {0};
    /**
     * -1 marks that no off-screen target exists yet.
     */
    private final int[] frameTexture = {-1};

    public DrawFilter() {
        super();
    }

    public DrawFilter(Context context) {
        super();
    }

    public DrawFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    protected static FloatBuffer buffer(float[] values) {
        // A direct buffer in native order, as GL needs, at 4 bytes per float; position(0) rewinds
        // it after the put.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void init() {
        ifNeedInit();
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setStrength(float strength) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.strength = Math.max(0f, Math.min(1f, strength));
    }

    public float getStrength() {
        return strength;
    }

    /** Draws the texture into this filter's frame buffer and returns the frame buffer's texture. */
    public int drawToTexture(int textureId) {
        ifNeedInit();
        // Created only once an output size is known; before the first creation frameBuffer holds
        // 0, so the draw goes to the default framebuffer and the input texture is returned
        // unchanged.
        if (frameTexture[0] == -1 && getOutputWidth() > 0) {
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glGenTextures(1, frameTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getOutputWidth(), getOutputHeight(), 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        onDraw(textureId, CUBE, TEXTURE);
        // Restores the default framebuffer so later draws don't land in this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0] == -1 ? textureId : frameTexture[0];
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Compared before super updates the size, so only a real change frees the target.
        if (width != getOutputWidth() || height != getOutputHeight()) {
            deleteFrameBuffer();
        }
        super.onOutputSizeChanged(width, height);
    }

    private void deleteFrameBuffer() {
        if (frameTexture[0] != -1) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            // Resetting the texture id is what makes drawToTexture allocate again.
            frameTexture[0] = -1;
        }
    }

    public void release() {
        deleteFrameBuffer();
        destroy();
    }
}
