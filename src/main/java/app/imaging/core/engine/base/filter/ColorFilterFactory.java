/*
 * Folds saturation, contrast and brightness into one ColorMatrix. Saturation is applied first, and
 * postConcat then adds contrast around mid-grey together with the brightness offset.
 */
package app.imaging.core.engine.base.filter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import app.render.engine.core.model.bean.EditRenderer;

/** Turns a layer's colour adjustments into one colour-matrix filter. */
public final class ColorFilterFactory {
    private ColorFilterFactory() {
    }

    public static ColorMatrixColorFilter create(EditRenderer r) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(r.saturation);
        float c = 1f + r.contrast;
        // For example, contrast 0.5 and brightness 0.1 give c = 1.5 and t = -64 + 25.5 = -38.5, so
        // a channel value of 128 maps to 153.5.
        float t = 128f * (1f - c) + 255f * r.brightness;
        m.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(m);
    }
}
