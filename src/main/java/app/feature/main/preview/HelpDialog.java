package app.feature.main.preview;

import android.app.Activity;
import android.app.AlertDialog;

import com.shuizhuxjandroid.cameraaccts.R;

/** How the grow-old camera wants the face: the help behind the camera's "?" entry. */
public class HelpDialog extends AlertDialog {
    public HelpDialog(Activity activity) {
        super(activity);
        setTitle(R.string.camera_help_title);
        setMessage(activity.getString(R.string.camera_help_text));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ae3), (d, w) -> dismiss());
    }
}
