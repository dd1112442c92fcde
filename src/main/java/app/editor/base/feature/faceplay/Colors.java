package app.editor.base.feature.faceplay;

import com.shuizhuxjandroid.cameraaccts.R;

/** Colours of the material picker's group tabs: the chosen one, the others. */
public final class Colors {
    public static final int black = R.color.black;
    public static final int common_unavailable_text_color = R.color.common_unavailable_text_color;

    private Colors() {}
}
