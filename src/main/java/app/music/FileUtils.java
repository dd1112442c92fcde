package app.music;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A picked audio Uri as a file path: a file Uri is its path, other content is copied to the cache. */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getFilePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = uri.getLastPathSegment() == null ? "audio" : new File(uri.getLastPathSegment()).getName();
        File out = new File(new File(context.getCacheDir(), "music"), "picked_" + name);
        out.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream o = new FileOutputStream(out)) {
            if (in == null) throw new IOException("no content at " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        }
        return out.getPath();
    }
}
