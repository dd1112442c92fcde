/*
 * Draws an external OES texture, such as a camera frame, onto the current target with a shader
 * that multiplies each texture coordinate by a 4x4 matrix before sampling. onInit must run before
 * onDraw, because it looks up the matrix uniform in the program that the superclass has linked.
 * setTransformMatrix replaces that matrix, and it starts as the identity. Each onDraw call uploads
 * the matrix, binds the texture to unit 0, feeds the two vertex buffers and draws one four-vertex
 * strip.
 */
package app.gpu.image.lib.core.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/** Turns the camera's external texture (with its transform matrix) into a plain 2D texture. */
public class TextureFilter extends DrawFilter {
    /**
     * Only the two components given per vertex reach the coordinate attribute, and GL fills w with
     * 1, so the matrix's translation column takes effect.
     */
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 uTransform;\nvarying vec2 textureCoordinate;\n"
            + "void main() {\n gl_Position = position;\n textureCoordinate = (uTransform * inputTextureCoordinate).xy;\n}";
    /**
     * The extension line is required for samplerExternalOES, and texture2D samples an external
     * texture the same way it samples a 2D one.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "varying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * Stays the identity until a matrix is set, so coordinates pass through unchanged.
     */
    private float[] transform = new float[16];
    private int transformLocation;

    public TextureFilter(Context context) {
        super(VERTEX, FRAGMENT);
        android.opengl.Matrix.setIdentityM(transform, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        transformLocation = GLES20.glGetUniformLocation(getProgram(), "uTransform");
    }

    public void setTransformMatrix(float[] matrix) {
        // The clone keeps later changes to the caller's array out of the next draw; the array must
        // hold 16 column-major floats.
        transform = matrix.clone();
    }

    public void setTextureSize(int width, int height) {
        setInputSize(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        GLES20.glUseProgram(getProgram());
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(getUniformTexture(), 0);
        // GL reads from the buffer's current position, so both buffers are rewound first.
        cube.position(0);
        GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(getAttribPosition());
        texture.position(0);
        GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
        // A strip of four vertices covers the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getAttribPosition());
        GLES20.glDisableVertexAttribArray(getAttribTextureCoordinate());
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
