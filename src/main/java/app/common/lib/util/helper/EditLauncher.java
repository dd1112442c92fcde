package app.common.lib.util.helper;

import com.filter.camera.common.util.ClickUtils;

/** Guards the way into the editor against a second tap within the tap guard's half second. */
public final class EditLauncher {
    private EditLauncher() {
    }

    public static boolean canEdit() {
        return ClickUtils.isClickAllowed();
    }
}
