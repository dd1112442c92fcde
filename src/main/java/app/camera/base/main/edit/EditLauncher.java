/*
 * Sends a photo to an editor the user picks. The copy without the watermark is used when given,
 * otherwise the path. The file becomes a FileProvider content URI with read and write grants, and
 * the page source travels as "form_source".
 */
package app.camera.base.main.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.page.nav.ui.info.PageInfo;

/** Hands a photo to a photo editor (ACTION_EDIT), through the chooser. */
public final class EditLauncher {
    private EditLauncher() {
    }

    public static void launch(Activity activity, String path, String noWaterMarkPath, PageInfo pageInfo, Object extra) {
        String file = noWaterMarkPath != null ? noWaterMarkPath : path;
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(file));
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("form_source", pageInfo == null ? null : pageInfo.source);
        activity.startActivity(Intent.createChooser(edit, null));
    }
}
