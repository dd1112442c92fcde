/*
 * Builds one share intent from a list of file paths and either sends it straight to the named app
 * or wraps it in the system chooser. Each non-empty path becomes a content Uri through
 * FileProvider. Text goes along as EXTRA_TEXT, and read permission on the Uris is granted to
 * whichever app receives the intent.
 */
package app.camera.core.feature.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares files through the system's share sheet. With a package (and class) the share goes straight
 * to that app (WeChat, QQ ...) by an ordinary share intent.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(Context context, String packageName, String className, String text,
            List<String> paths, boolean video) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            if (path != null && !path.isEmpty()) {
                // The authority is the app's package name plus ".fileprovider", and getUriForFile
                // only accepts files under the paths that provider declares.
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
            }
        }
        // Two or more Uris need SEND_MULTIPLE with a list extra. One Uri uses SEND with a single
        // stream, and no Uri leaves a SEND that carries only the text.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(video ? "video/*" : "image/*");
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (!uris.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            if (className != null) intent.setClassName(packageName, className);
        } else {
            // Without a target package the user picks the app, and the chooser is given no title.
            intent = Intent.createChooser(intent, null);
        }
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
