package quasanix;

import android.content.Context;

import com.filter.camera.common.pref.CommonSharedPrefs;

import app.camera.core.feature.host.ModuleHostActivity;

/**
 * A host whose camera screen hands it photos picked from the album. The pick is kept as the last
 * selected photo, which the grow-old camera offers again ("album_recent").
 */
public abstract class AlbumHost extends ModuleHostActivity {
    /** Set while the camera takes several shots in a row; the first shutter clears it. */
    public static boolean multiCameraFlag;

    protected AlbumHost(Module module) {
        super(module);
    }

    public void openAlbum(String photo, String from, String key, int type) {
        CommonSharedPrefs.putString("sp_camera_config", (Context) this, "key_last_select_PIC", photo);
    }
}
