/*
 * Wraps an effects.ui renderer as a DrawFilter pass, forwarding GL setup, output size and drawing
 * to it. Strength reaches the renderer only for LutFilter and Lut3dFilter.
 */
package app.filter.engine.gpu.core.source;

import java.nio.FloatBuffer;

import app.effects.gl.shader.ShaderManager;
import app.gpu.image.lib.core.filter.base.DrawFilter;
import effects.ui.BaseRenderer;
import effects.ui.Lut3dFilter;
import effects.ui.LutFilter;

/** Runs one effects.ui filter as a pass of the preview chain; the strength is a LUT's intensity. */
public class EffectPass extends DrawFilter {
    public final BaseRenderer effect;

    public EffectPass(BaseRenderer effect) {
        this.effect = effect;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The renderer is initialised after the GPUImage program, with a fresh ShaderManager each
        // time this pass is initialised.
        effect.init(new ShaderManager());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        effect.onSizeChanged(width, height);
    }

    @Override
    public void setStrength(float strength) {
        // Reads back the clamped value, so a strength of 1.4 becomes intensity 1.
        super.setStrength(strength);
        if (effect instanceof LutFilter) {
            ((LutFilter) effect).setIntensity(getStrength());
        } else if (effect instanceof Lut3dFilter) {
            ((Lut3dFilter) effect).setIntensity(getStrength());
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        // Drawing is handed wholly to the renderer, with the input texture first in the array.
        effect.render(new int[]{textureId, -1}, 0, -1);
    }
}
