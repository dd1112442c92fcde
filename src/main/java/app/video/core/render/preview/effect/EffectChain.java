/*
 * Holds the preview's filter passes for one filter-list entry and runs a texture through them in
 * order. setSource rebuilds the list with at most one filter; it sizes that filter from the last
 * output size and reapplies the stored strength, so both survive a change of entry.
 */
package app.video.core.render.preview.effect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter.engine.gpu.core.source.FilterManager;
import app.filter.engine.gpu.core.source.MediaSource;
import app.gpu.image.lib.core.filter.base.DrawFilter;

/** The preview's filter passes for the chosen filter-list entry, at the chosen strength (0..100). */
public class EffectChain {
    private final List<DrawFilter> filters = new ArrayList<>();
    /**
     * Percent 0..100, handed to each filter as a fraction: 75 becomes 0.75.
     */
    private int strength = 100;
    private int width;
    private int height;

    /** Replaces the passes by the entry's filter (none for "no filter"); runs on the GL thread. */
    public void setSource(Context context, MediaSource source) {
        // Releases and drops the previous entry's filter first, so only the new one stays in the
        // chain.
        release();
        DrawFilter filter = FilterManager.INSTANCE.createFilter(context, source);
        if (filter != null) {
            filter.init();
            filter.onOutputSizeChanged(width, height);
            filters.add(filter);
        }
        // Gives the new filter the strength chosen before the entry changed.
        setStrength(strength);
    }

    public void setStrength(int strength) {
        this.strength = strength;
        for (DrawFilter f : filters) {
            f.setStrength(strength / 100f);
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        for (DrawFilter f : filters) {
            f.onOutputSizeChanged(width, height);
        }
    }

    public void setInputSize(int width, int height) {
        for (DrawFilter f : filters) {
            f.setInputSize(width, height);
        }
    }

    public void setDisplaySize(int width, int height) {
        for (DrawFilter f : filters) {
            f.setDisplaySize(width, height);
        }
    }

    public int drawToTexture(int textureId) {
        for (DrawFilter f : filters) {
            // Each pass reads the texture the previous pass wrote; with no passes, the input id
            // comes back unchanged.
            textureId = f.drawToTexture(textureId);
        }
        return textureId;
    }

    public List<DrawFilter> getFilters() {
        return filters;
    }

    public void release() {
        for (DrawFilter f : filters) {
            f.release();
        }
        filters.clear();
    }
}
