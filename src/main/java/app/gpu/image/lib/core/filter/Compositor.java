/*
 * Sets the viewport and two uniforms before GPUImage draws the frame. The viewport is the view
 * inset by offsetX on both sides and by offsetY at top and bottom, less sourceHeight. The uCrop
 * uniform picks the source window, and alpha applies only in mode 1.
 */
package app.gpu.image.lib.core.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.image.lib.core.filter.base.DrawFilter;

/**
 * Places the preview frame in the view: the frame is drawn at (offsetX, offsetY) with the source
 * cropped by cropX/cropY on each side, and faded in by alpha during a transition (mode 1).
 */
public class Compositor extends DrawFilter {
    /**
     * Maps each output coordinate into the window from uCrop.xy to uCrop.zw, and multiplies the
     * whole colour, alpha included, by uAlpha.
     */
    private static final String FRAGMENT = "precision mediump float;\nvarying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec4 uCrop;\nuniform float uAlpha;\n"
            + "void main() {\n vec2 uv = uCrop.xy + textureCoordinate * (uCrop.zw - uCrop.xy);\n"
            + " gl_FragColor = texture2D(inputImageTexture, uv) * uAlpha;\n}";

    private int viewWidth;
    private int viewHeight;
    private int offsetX;
    private int offsetY;
    private int sourceHeight;
    private float cropX;
    /**
     * With crops at 0 and scales at 1, the window is the whole frame.
     */
    private float scaleX = 1f;
    private float cropY;
    private float scaleY = 1f;
    private float alpha = 1f;
    /**
     * Starts at -1, so alpha has no effect until setMode(1).
     */
    private int mode = -1;
    private int cropLocation;
    private int alphaLocation;

    public Compositor(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
    }

    @Override
    public void onInit() {
        super.onInit();
        cropLocation = GLES20.glGetUniformLocation(getProgram(), "uCrop");
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "uAlpha");
    }

    public void setViewWidth(int v) {
        viewWidth = v;
    }

    public void setViewHeight(int v) {
        viewHeight = v;
    }

    public void setOffsetX(int v) {
        offsetX = v;
    }

    public void setOffsetY(int v) {
        offsetY = v;
    }

    public void setSourceHeight(int v) {
        sourceHeight = v;
    }

    public void setCropX(float v) {
        cropX = v;
    }

    public void setScaleX(float v) {
        scaleX = v;
    }

    public void setCropY(float v) {
        cropY = v;
    }

    public void setScaleY(float v) {
        scaleY = v;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDrawArraysPre() {
        // E.g. a 1080x1920 view with offsets 40 and 100 and sourceHeight 200 gives a viewport at
        // (40, 100) sized 1000x1520.
        GLES20.glViewport(offsetX, offsetY, viewWidth - 2 * offsetX, viewHeight - sourceHeight - 2 * offsetY);
        // scaleX and scaleY are the window's far edges, not factors: cropX 0.1 with scaleX 0.9
        // samples u from 0.1 to 0.9.
        GLES20.glUniform4f(cropLocation, cropX, cropY, scaleX, scaleY);
        GLES20.glUniform1f(alphaLocation, mode == 1 ? alpha : 1f);
    }
}
