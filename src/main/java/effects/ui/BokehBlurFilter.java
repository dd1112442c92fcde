/*
 * Sends the frame size to a one-input shader pass. fetchUniformLocations looks up the width and
 * height uniform locations after the parent's lookups. applyUniforms then pushes the current
 * getWidth and getHeight values on each call. The lookup must run first, because both locations
 * start at -1.
 */
package effects.ui;

public class BokehBlurFilter extends OneInputFilter {
    public String className;
    /**
     * Stored and returned through setEnabled and isEnabled; nothing in this class reads it to skip
     * work.
     */
    public boolean enabled;
    public String filterName = "BokenBlur";
    public int heightLocation = -1;
    public int widthLocation = -1;

    public BokehBlurFilter() {
        String simpleName = BokehBlurFilter.class.getSimpleName();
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
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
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
        ShaderUtilsKt.setUniformDimension(this, this.widthLocation, getWidth(), null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.heightLocation, getHeight(), null, 4, null);
    }
}
