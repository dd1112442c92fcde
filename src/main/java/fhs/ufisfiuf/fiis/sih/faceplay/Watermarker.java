/*
 * Declares a releasable processor that builds a FilterManager from a source, a key and flags.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.photo.core.feature.faceplay.filter.FilterManager;

public interface Watermarker {
    void release();

    FilterManager process(final String source, final String key, final boolean enabled, final boolean force, int type);
}
