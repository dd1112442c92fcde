package app.album.core.picker;

import com.shuizhuxjandroid.cameraaccts.R;

/** The app's anim resources that this module's code names. */
public final class Anims {
    public static final int slide_top_in = R.anim.slide_top_in;
    public static final int slide_top_out = R.anim.slide_top_out;
}
