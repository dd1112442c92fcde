/*
 * Exposes one face-play dialog layout from the module's R as a constant.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.main.core.feature.faceplay.R;

/** Layouts of the face-play dialogs. */
public final class Layouts {
    public static final int game_play_change_face_privacy_layout = R.layout.game_play_change_face_privacy_layout;

    private Layouts() {}
}
