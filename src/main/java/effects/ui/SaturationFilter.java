/*
 * OneInputFilter that adds a float uniform, uSaturation, and reports its own class name, shader
 * name and enabled flag in place of the parent's.
 */
package effects.ui;

import kotlin.jvm.internal.Intrinsics;

public class SaturationFilter extends OneInputFilter {
    public boolean enabled;
    public String className;

    /**
     * 1.0 is the starting value; setSaturation changes it and the next applyUniforms uploads it.
     */
    public float saturation = 1.0f;
    public int saturationLocation = -1;
    public String shaderName2 = "Saturation";

    public SaturationFilter() {
        String simpleName = SaturationFilter.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.className = simpleName;
        Intrinsics.checkNotNullExpressionValue(SaturationFilter.class.getName(), "javaClass.name");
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
        // Fetched after the parent's locations, so both sets are known before render.
        this.saturationLocation = getUniformLocation("uSaturation");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // Runs after the parent's uniforms, from within render after the texture is bound.
        ShaderUtilsKt.setUniformFloat(this, this.saturationLocation, this.saturation, null, 4, null);
    }

    public final void setSaturation(float f) {
        this.saturation = f;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public String getShaderName() {
        return this.shaderName2;
    }
}
