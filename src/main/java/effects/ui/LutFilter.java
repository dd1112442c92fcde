/*
 * Adds an intensity float to the uniforms a two-input shader pass already sets.
 * fetchUniformLocations finds its location after the parent's lookups, and applyUniforms sends the
 * current value after the parent's uniforms.
 */
package effects.ui;

public class LutFilter extends TwoInputFilter {
    public String className;
    /**
     * Unlike the three-dimensional table filter, intensity starts at 0 here until setIntensity is
     * called.
     */
    public float intensity;
    public String filterName = "LUT";
    public int intensityLocation = -1;

    public LutFilter() {
        String simpleName = LutFilter.class.getSimpleName();
        this.className = simpleName;
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.intensityLocation = getUniformLocation("uIntensity");
    }

    @Override
    public String getFilterName() {
        return this.filterName;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    public final void setIntensity(float f) {
        this.intensity = f;
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        ShaderUtilsKt.setUniformFloat(this, this.intensityLocation, this.intensity, null, 4, null);
    }
}
