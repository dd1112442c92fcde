/*
 * Drives a one-input blur shader with four uniforms: blur size and degree from their setters, and
 * frame width and height read at apply time. fetchUniformLocations must run before applyUniforms,
 * since all four locations start at -1. After that, each applyUniforms call sends the current
 * values, so a setter change shows up at the next apply without a new lookup.
 */
package effects.ui;

public class MotionBlurFilter extends OneInputFilter {
    /**
     * Both blurSize and degree default to 0 and are passed on unchanged, with no clamping at
     * either end.
     */
    public float blurSize;
    public int blurSizeLocation = -1;
    public String className;
    public float degree;
    public int degreeLocation = -1;
    public boolean enabled;
    public String filterName = "MotionBlur";
    public int heightLocation = -1;
    public int widthLocation = -1;

    public MotionBlurFilter() {
        String simpleName = MotionBlurFilter.class.getSimpleName();
        this.className = simpleName;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setDegree(float f) {
        this.degree = f;
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.blurSizeLocation = getUniformLocation("uBlurSize");
        this.degreeLocation = getUniformLocation("uDegree");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
    }

    public final void setBlurSize(float f) {
        this.blurSize = f;
    }

    @Override
    public String getFilterName() {
        return this.filterName;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        ShaderUtilsKt.setUniformFloat(this, this.blurSizeLocation, this.blurSize, null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.degreeLocation, this.degree, null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.widthLocation, getWidth(), null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.heightLocation, getHeight(), null, 4, null);
    }
}
