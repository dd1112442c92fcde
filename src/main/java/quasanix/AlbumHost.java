package quasanix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.filter.camera.common.pref.CommonSharedPrefs;

import app.camera.core.feature.host.ModuleHostActivity;

/**
 * A host whose camera screen hands it photos picked from the album. The pick is kept as the last
 * selected photo, which the grow-old camera offers again ("album_recent"), and opens its result
 * screen (HostActivity, built by FusionRequestBuilder) with the camera's own extras and link
 * parameters, so the grow-old and face-fusion modes reach their face pages.
 */
public abstract class AlbumHost extends ModuleHostActivity {
    /** Set while the camera takes several shots in a row; the first shutter clears it. */
    public static boolean multiCameraFlag;

    protected AlbumHost(Module module) {
        super(module);
    }

    public void openAlbum(String photo, String from, String key, int type) {
        CommonSharedPrefs.putString("sp_camera_config", (Context) this, "key_last_select_PIC", photo);
        Intent result = new Intent(this, HostActivity.class);
        Intent camera = getIntent();
        if (camera != null && camera.getExtras() != null) {
            result.putExtras(camera.getExtras());
        }
        Uri link = camera == null ? null : camera.getData();
        if (link != null && link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                result.putExtra(name, link.getQueryParameter(name));
            }
        }
        startActivity(result.putExtra("image_path", photo).putExtra("no_water_mark_image_path", from)
                .putExtra("key_str", key).putExtra("EDIT_MODE", type));
    }
}
