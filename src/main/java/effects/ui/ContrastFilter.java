/*
 * Holds a contrast factor for a one-input shader pass and sends it as a single float uniform.
 * fetchUniformLocations finds the location once, setContrast may change the value at any time, and
 * applyUniforms pushes whatever value is current after the parent's uniforms.
 */
package effects.ui;

public class ContrastFilter extends OneInputFilter {
    public String className;
    /**
     * Defaults to 1.0, so a filter whose setter is never called still sends a defined value.
     */
    public float contrast = 1.0f;
    public int contrastLocation = -1;
    public boolean enabled;
    public String filterName = "Contrast";

    public ContrastFilter() {
        String simpleName = ContrastFilter.class.getSimpleName();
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
        this.contrastLocation = getUniformLocation("uContrast");
    }

    public final void setContrast(float f) {
        this.contrast = f;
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
        ShaderUtilsKt.setUniformFloat(this, this.contrastLocation, this.contrast, null, 4, null);
    }
}
