package app.studio.core.feature.tips.text;

import com.bramerel.edit.free.CameraApp;
import com.shuizhuxjandroid.cameraaccts.R;

/** The tip shown under the template unlock guide. */
public final class TipTextHelper {
    public static final TipTextHelper INSTANCE = new TipTextHelper();

    public String getText() {
        return CameraApp.getGlobalContext().getString(R.string.cutout_unlock_tip);
    }
}
