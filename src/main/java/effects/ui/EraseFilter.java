/*
 * Erase-shader variant of EraseBaseFilter that adds one int uniform, uType, fixed at 1: its
 * location is fetched after the base class's locations, and its value is uploaded after the base
 * class's uniforms.
 */
package effects.ui;

import kotlin.jvm.internal.Intrinsics;

public final class EraseFilter extends EraseBaseFilter {
    public int type;
    public int typeLocation;
    public String className;
    public String shaderName;

    public EraseFilter() {
        String simpleName = EraseFilter.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.className = simpleName;
        Intrinsics.checkNotNullExpressionValue(EraseFilter.class.getName(), "javaClass.name");
        this.shaderName = "Erase";
        this.type = 1;
        // -1 marks the uType location as not yet fetched; fetchUniformLocations replaces it.
        this.typeLocation = -1;
    }

    @Override
    public void fetchUniformLocations() {
        super.fetchUniformLocations();
        this.typeLocation = getUniformLocation("uType");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // Runs after super.applyUniforms so the base uniforms are set first.
        ShaderUtilsKt.setUniformInt(this, this.typeLocation, this.type, null, 4, null);
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public String getShaderName() {
        return this.shaderName;
    }

    public final int getType() {
        return this.type;
    }
}
