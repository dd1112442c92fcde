package fhs.ufisfiuf.fiis.sih.faceplay;

import com.shuizhuxjandroid.cameraaccts.R;

/** Drawables of the face highlight: the window's shape and the frame drawn around it. */
public final class FaceDrawables {
    public static final int select_face_shader = R.drawable.select_face_shader;
    public static final int unselect_face_sign = R.drawable.unselect_face_sign;

    private FaceDrawables() {}
}
