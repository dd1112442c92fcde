package app.base.core.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares a link (title, text and link) through the system share sheet, with the saved image when there is one. */
public final class LinkShareTask {
    private final String link;
    private final String imagePath;
    private final String title;
    private final String content;

    public LinkShareTask(String link, String imagePath, String title, String content, String btn, String type) {
        this.link = link;
        this.imagePath = imagePath;
        this.title = title;
        this.content = content;
    }

    public void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? link : content + "\n" + link);
        // The isFile() check runs before getUriForFile, so a missing image falls back to a
        // text-only share.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath));
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
