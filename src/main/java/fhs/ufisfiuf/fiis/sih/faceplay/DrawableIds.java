/*
 * Exposes one drawable resource id from the faceplay R class as a constant.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.main.core.feature.faceplay.R;

/** Drawables of the tricks list. */
public final class DrawableIds {
    public static final int rectangle_color_primary_10dp = R.drawable.rectangle_color_primary_10dp;

    private DrawableIds() {}
}
