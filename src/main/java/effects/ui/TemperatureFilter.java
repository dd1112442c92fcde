/*
 * Sends two float values, temperature and tint, to a one-input shader. Both locations are looked
 * up in fetchUniformLocations after the parent's. Both values start at 0 and are not clamped here.
 * They are pushed on each applyUniforms call, so setTemperature and setTint take effect at the
 * next apply in whichever order they were called.
 */
package effects.ui;

public class TemperatureFilter extends OneInputFilter {
    public String className;
    public boolean enabled;
    public String filterName = "Temperature";
    public float temperature;
    public int temperatureLocation = -1;
    public float tint;
    public int tintLocation = -1;

    public TemperatureFilter() {
        String simpleName = TemperatureFilter.class.getSimpleName();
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

    public final void setTemperature(float f) {
        this.temperature = f;
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.temperatureLocation = getUniformLocation("uTemperature");
        this.tintLocation = getUniformLocation("uTint");
    }

    public final void setTint(float f) {
        this.tint = f;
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
        ShaderUtilsKt.setUniformFloat(this, this.temperatureLocation, this.temperature, null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.tintLocation, this.tint, null, 4, null);
    }
}
