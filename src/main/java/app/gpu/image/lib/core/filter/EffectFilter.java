package app.gpu.image.lib.core.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.image.lib.core.filter.base.DrawFilter;

/**
 * The transition pass: in mode 1 it smears the frame along x by scale texels, forwards
 * (direction 1) or backwards (-1); any other mode passes the frame through.
 */
public class EffectFilter extends DrawFilter {
    private static final String FRAGMENT = "precision mediump float;\nvarying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec2 uStep;\n"
            + "void main() {\n vec4 c = vec4(0.0);\n for (int i = 0; i < 5; i++) {\n"
            + "  c += texture2D(inputImageTexture, textureCoordinate + uStep * float(i));\n }\n gl_FragColor = c / 5.0;\n}";

    public int mode;
    public int direction = 1;
    public float scale = 1f;
    private int stepLocation;

    public EffectFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
    }

    @Override
    public void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "uStep");
    }

    /** The texel step of the smear: zero outside mode 1. */
    public float[] step() {
        if (mode != 1 || getOutputWidth() == 0) {
            return new float[]{0f, 0f};
        }
        return new float[]{direction * scale / getOutputWidth(), 0f};
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform2fv(stepLocation, 1, step(), 0);
    }
}
