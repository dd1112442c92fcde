/*
 * Pixelates through a one-input shader and hands it the pixel size, the frame width and height,
 * and the four corners and center of the texture-coordinate quad in pixels. fetchUniformLocations
 * gathers all thirteen locations once. applyUniforms converts texCoordLocation() into a quad sized
 * to the current frame, then sends each point's x unchanged and its y measured from the opposite
 * edge. Every location stays -1 until the fetch has run.
 */
package effects.ui;

import app.effects.gl.core.util.Quad;
import app.effects.gl.core.util.Size2;

public class PixelationFilter extends OneInputFilter {
    public String className;
    public int centerXLocation = -1;
    public int centerYLocation = -1;
    public boolean enabled;
    public String filterName = "Pixelation";
    public int heightLocation = -1;
    public int leftBottomXLocation = -1;
    public int leftBottomYLocation = -1;
    public int leftTopXLocation = -1;
    public int leftTopYLocation = -1;
    /**
     * Starts at 0 and, when set through setPixelSize, is never negative.
     */
    public float pixelSize;
    public int pixelationLocation = -1;
    public int rightBottomXLocation = -1;
    public int rightBottomYLocation = -1;
    public int rightTopXLocation = -1;
    public int rightTopYLocation = -1;
    public int widthLocation = -1;

    public PixelationFilter() {
        String simpleName = PixelationFilter.class.getSimpleName();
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
        this.pixelationLocation = getUniformLocation("uPixelation");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.leftTopXLocation = getUniformLocation("uLeftTopX");
        this.leftTopYLocation = getUniformLocation("uLeftTopY");
        this.leftBottomXLocation = getUniformLocation("uLeftBottomX");
        this.leftBottomYLocation = getUniformLocation("uLeftBottomY");
        this.rightTopXLocation = getUniformLocation("uRightTopX");
        this.rightTopYLocation = getUniformLocation("uRightTopY");
        this.rightBottomXLocation = getUniformLocation("uRightBottomX");
        this.rightBottomYLocation = getUniformLocation("uRightBottomY");
        this.centerXLocation = getUniformLocation("uCenterX");
        this.centerYLocation = getUniformLocation("uCenterY");
    }

    public final void setPixelSize(float f) {
        // Negative sizes clamp to 0, so -3.5 becomes 0 and 4 stays 4; there is no upper limit.
        if (f < 0.0f) {
            f = 0.0f;
        }
        this.pixelSize = f;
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
        ShaderUtilsKt.setUniformFloat(this, this.pixelationLocation, this.pixelSize, null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.widthLocation, getWidth(), null, 4, null);
        ShaderUtilsKt.setUniformDimension(this, this.heightLocation, getHeight(), null, 4, null);
        // The quad is rebuilt on every apply from the current width and height, so a resize
        // changes the corner values without a new lookup.
        Quad texCoordQuad = texCoordLocation().toQuad(getWidth(), getHeight());
        Size2 leftTopSize = texCoordQuad.getLeftTop();
        Size2 leftBottomSize = texCoordQuad.getLeftBottom();
        Size2 rightTopSize = texCoordQuad.getRightTop();
        Size2 rightBottomSize = texCoordQuad.getRightBottom();
        Size2 centerSize = texCoordQuad.getCenter();
        ShaderUtilsKt.setUniformFloat(this, this.leftTopXLocation, leftTopSize.getX(), null, 4, null);
        // The y value is flipped against the height: with a height of 1000, a corner at y 100 is
        // sent as 900, while x goes through unchanged. The same rule holds for each y below.
        ShaderUtilsKt.setUniformFloat(this, this.leftTopYLocation, ((float) getHeight()) - leftTopSize.getY(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.leftBottomXLocation, leftBottomSize.getX(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.leftBottomYLocation, ((float) getHeight()) - leftBottomSize.getY(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.rightTopXLocation, rightTopSize.getX(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.rightTopYLocation, ((float) getHeight()) - rightTopSize.getY(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.rightBottomXLocation, rightBottomSize.getX(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.rightBottomYLocation, ((float) getHeight()) - rightBottomSize.getY(), null, 4, null);
        // The center follows the same flip as the corners.
        ShaderUtilsKt.setUniformFloat(this, this.centerXLocation, centerSize.getX(), null, 4, null);
        ShaderUtilsKt.setUniformFloat(this, this.centerYLocation, ((float) getHeight()) - centerSize.getY(), null, 4, null);
    }
}
