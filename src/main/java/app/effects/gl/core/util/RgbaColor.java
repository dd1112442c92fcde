/*
 * Immutable colour of four float channels (red, green, blue, alpha) read through getters; no
 * channel range is checked.
 */
package app.effects.gl.core.util;

public class RgbaColor {
    private final float r;
    private final float g;
    private final float b;
    private final float a;

    public RgbaColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public float getR() {
        return r;
    }

    public float getG() {
        return g;
    }

    public float getB() {
        return b;
    }

    public float getA() {
        return a;
    }
}
