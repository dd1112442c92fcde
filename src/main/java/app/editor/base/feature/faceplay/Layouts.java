/*
 * Re-exports the picker's two generated layout ids as constants of this package.
 */
package app.editor.base.feature.faceplay;

import com.shuizhuxjandroid.cameraaccts.R;

/** Layouts of the face-play material picker. */
public final class Layouts {
    public static final int material_tap_layout = R.layout.material_tap_layout;
    public static final int item_face_material = R.layout.item_face_material;

    private Layouts() {}
}
