/*
 * Passes a single shadows value to a one-input shader. fetchUniformLocations stores its uniform
 * location after the parent's lookups, and setShadows may change the value at any time.
 * applyUniforms sends the current value right after the parent's uniforms. The value starts at 0
 * and is not range-checked here.
 */
package effects.ui;

public class ShadowsFilter extends OneInputFilter {
    public String className;
    public boolean enabled;
    public String filterName = "Shadows";
    public int shadowsLocation = -1;
    public float shadows;

    public ShadowsFilter() {
        String simpleName = ShadowsFilter.class.getSimpleName();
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
        this.shadowsLocation = getUniformLocation("uShadows");
    }

    public final void setShadows(float f) {
        this.shadows = f;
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
        ShaderUtilsKt.setUniformFloat(this, this.shadowsLocation, this.shadows, null, 4, null);
    }
}
