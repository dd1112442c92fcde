package app.effects.gl.core.util;

/**
 * Four corners (left-top, left-bottom, right-top, right-bottom) in 0..1 of the output, y down;
 * a corner left null is the output's own corner.
 */
public class Quad {
    private final Size2 leftTop;
    private final Size2 leftBottom;
    private final Size2 rightTop;
    private final Size2 rightBottom;

    public Quad(Size2 leftTop, Size2 leftBottom, Size2 rightTop, Size2 rightBottom) {
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
    }

    /** The default-argument form: each set bit of mask leaves that corner (in order) at its default. */
    public Quad(Size2 leftTop, Size2 leftBottom, Size2 rightTop, Size2 rightBottom, int mask, Object marker) {
        this((mask & 1) != 0 ? new Size2(0f, 0f) : leftTop, (mask & 2) != 0 ? new Size2(0f, 1f) : leftBottom,
                (mask & 4) != 0 ? new Size2(1f, 0f) : rightTop, (mask & 8) != 0 ? new Size2(1f, 1f) : rightBottom);
    }

    public Size2 getLeftTop() {
        return leftTop;
    }

    public Size2 getLeftBottom() {
        return leftBottom;
    }

    public Size2 getRightTop() {
        return rightTop;
    }

    public Size2 getRightBottom() {
        return rightBottom;
    }

    public Size2 getCenter() {
        return new Size2((leftTop.getX() + leftBottom.getX() + rightTop.getX() + rightBottom.getX()) / 4f,
                (leftTop.getY() + leftBottom.getY() + rightTop.getY() + rightBottom.getY()) / 4f);
    }

    /** The same corners in pixels of a width x height output. */
    public Quad toQuad(int width, int height) {
        return new Quad(scale(leftTop, width, height), scale(leftBottom, width, height),
                scale(rightTop, width, height), scale(rightBottom, width, height));
    }

    private static Size2 scale(Size2 s, int width, int height) {
        return new Size2(s.getX() * width, s.getY() * height);
    }

    /** Clip-space x, y of left-bottom, right-bottom, left-top, right-top (the order of the texture coordinates). */
    public float[] getVertices() {
        Size2[] order = {leftBottom, rightBottom, leftTop, rightTop};
        float[] v = new float[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = order[i].getX() * 2f - 1f;
            v[2 * i + 1] = 1f - order[i].getY() * 2f;
        }
        return v;
    }
}
