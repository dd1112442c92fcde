package app.effects.gl.core.util;

/** A point or size (x, y). */
public class Size2 {
    private final float x;
    private final float y;

    public Size2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
