/*
 * Turns a filter-list entry into a DrawFilter: a named effects.ui effect wrapped in EffectPass
 * when one matches, otherwise a LookupFilter built from the entry's lookup image, or null when
 * neither applies. Effects are found by comparing the entry's name with each candidate's program
 * name.
 */
package app.filter.engine.gpu.core.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;
import java.util.List;

import app.gpu.image.lib.core.filter.base.DrawFilter;
import effects.ui.BaseRenderer;
import effects.ui.BokehBlurFilter;
import effects.ui.ContrastFilter;
import effects.ui.EraseFilter;
import effects.ui.GroundTileFilter;
import effects.ui.Lut3dFilter;
import effects.ui.LutFilter;
import effects.ui.MotionBlurFilter;
import effects.ui.PixelationFilter;
import effects.ui.RadialSpinBlurFilter;
import effects.ui.SaturationFilter;
import effects.ui.ShaderUtilsKt;
import effects.ui.ShadowsFilter;
import effects.ui.TemperatureFilter;
import effects.ui.ToggleFilter;

/** Makes the GL filter of a filter-list entry. */
public final class FilterManager {
    public static final FilterManager INSTANCE = new FilterManager();
    /**
     * The id MediaSource gives the "no filter" entry.
     */
    public static final int NO_FILTER_ID = 200070;

    private FilterManager() {
    }

    /**
     * The entry's filter: the effect of that name, else its lookup image's filter; null for "no
     * filter" or when neither is there.
     */
    public DrawFilter createFilter(Context context, MediaSource source) {
        if (source == null || source.id == NO_FILTER_ID) {
            return null;
        }
        // A name match wins even when the entry also has a lookup image path.
        BaseRenderer effect = createEffect(source.name);
        if (effect != null) {
            return new EffectPass(effect);
        }
        if (source.path == null) {
            return null;
        }
        // decodeFile yields null for a missing or unreadable file, which ends in no filter.
        Bitmap lut = BitmapFactory.decodeFile(source.path);
        return lut == null ? null : new LookupFilter(lut);
    }

    /** The effects.ui filter whose program name is the given one, or null. */
    public static BaseRenderer createEffect(String name) {
        // A fresh instance of each candidate is built on every call, so every returned effect is a
        // new object; if two candidates shared a name, the first in this list would win.
        List<ShaderUtilsKt> effects = Arrays.asList(new ContrastFilter(), new SaturationFilter(), new ShadowsFilter(),
                new TemperatureFilter(), new BokehBlurFilter(), new MotionBlurFilter(), new RadialSpinBlurFilter(),
                new PixelationFilter(), new LutFilter(), new Lut3dFilter(), new EraseFilter(), new ToggleFilter());
        for (ShaderUtilsKt effect : effects) {
            if (effect.getFilterName().equals(name)) {
                return effect;
            }
        }
        // GroundTileFilter is matched by its shader name, and only after the twelve others.
        GroundTileFilter tile = new GroundTileFilter();
        return tile.getShaderName().equals(name) ? tile : null;
    }
}
