/*
 * Exposes four colour resource ids from the faceplay module's R class as constants for the tricks
 * list.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.main.core.feature.faceplay.R;

/** Colours of the tricks list. */
public final class ColorIds {
    public static final int color_ececec = R.color.color_ececec;
    public static final int transparent = R.color.transparent;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int color_666666 = R.color.color_666666;

    private ColorIds() {}
}
