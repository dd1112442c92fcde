/*
 * Maps the face-play module's item and dialog layout resources to constants, so other packages
 * name them through this class rather than the module's R.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.main.core.feature.faceplay.R;

/** Item layouts of the tricks list. */
public final class LayoutIds {
    public static final int item_tricks_select_view = R.layout.item_tricks_select_view;
    public static final int item_tricks_select_less_view = R.layout.item_tricks_select_less_view;

    public static final int dialog_photo_transition = R.layout.dialog_photo_transition;

    private LayoutIds() {}
}
