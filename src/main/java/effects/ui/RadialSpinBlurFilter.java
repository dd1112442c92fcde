/*
 * Sets up a one-input spin blur around the image center. blurSize comes from its setter, width and
 * height come from the frame, and the center comes from the texture-coordinate quad built at apply
 * time. fetchUniformLocations must run before applyUniforms, since all five locations start at -1.
 * Each apply then sends current values, so size or blur changes need no new lookup.
 */
package effects.ui;

import app.effects.gl.core.util.Size2;

public class RadialSpinBlurFilter extends OneInputFilter {
    public float blurSize;
    public int blurSizeLocation = -1;
    public String className;
    public boolean enabled;
    public String filterName = "RadialSpinBlur";
    public int heightLocation = -1;
    public int imageCenterXLocation = -1;
    public int imageCenterYLocation = -1;
    public int widthLocation = -1;

    public RadialSpinBlurFilter() {
        String simpleName = RadialSpinBlurFilter.class.getSimpleName();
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

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.blurSizeLocation = getUniformLocation("uBlurSize");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.imageCenterXLocation = getUniformLocation("uImageCenterX");
        this.imageCenterYLocation = getUniformLocation("uImageCenterY");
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
        ShaderUtilsKt.setUniformDimension(this, this.widthLocation, getWidth(), null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.heightLocation, getHeight(), null, 4, null);
        // Only the quad's center is used, recomputed from the current size on each call; with a
        // height of 600, a center y of 200 goes out as 400, while x is sent unchanged.
        Size2 screenSize = texCoordLocation().toQuad(getWidth(), getHeight()).getCenter();
        ShaderUtilsKt.setUniformFloat(this, this.imageCenterXLocation, screenSize.getX(), null, 4, null);
        // The shader's y axis points up, so the center is flipped against the height
        ShaderUtilsKt.setUniformFloat(this, this.imageCenterYLocation, ((float) getHeight()) - screenSize.getY(), null, 4, null);
    }
}
