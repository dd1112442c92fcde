/*
 * All decoding, writing and copying run on a new thread, and the outcome is posted back to the
 * main looper. Any exception, including the one thrown when a piece is missing, leaves saved null,
 * so the failure toast shows.
 */
package app.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.common.core.toast.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Exports a music photo: the photo with the music's name (BitmapProcessor) as a JPEG and its music
 * beside it under the same name, in the app's Pictures/music folder. The item's localPath becomes
 * the JPEG; onDone runs on the main thread either way, and a toast tells where it went.
 */
public final class Exporter {
    public static final Exporter INSTANCE = new Exporter();
    /**
     * Companion is the same object as INSTANCE.
     */
    public static final Exporter Companion = INSTANCE;

    private Exporter() {
    }

    public void export(Activity activity, MusicItem item, String audioPath, String imagePath, Function0<Unit> onDone) {
        Handler main = new Handler(Looper.getMainLooper());
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "music");
        new Thread(() -> {
            String saved = null;
            try {
                // Explicit paths win over the item's own image path and audio source.
                String photo = imagePath != null ? imagePath : item == null ? null : item.getImagePath();
                String audio = audioPath != null ? audioPath : item == null ? null : item.getSource();
                Bitmap bitmap = photo == null ? null : BitmapFactory.decodeFile(photo);
                // Built-in music is refused because its source is a resource id rather than a
                // file. Each missing piece throws so that it ends in the catch below.
                if (bitmap == null || audio == null || item == null || item.isRaw() || !new File(audio).isFile()) {
                    throw new java.io.IOException("nothing to export");
                }
                dir.mkdirs();
                // Both files share one time-based name, so the JPEG and its music stay paired.
                String base = "MusicPhoto_" + System.currentTimeMillis();
                File jpg = new File(dir, base + ".jpg");
                try (OutputStream out = new FileOutputStream(jpg)) {
                    BitmapProcessor.INSTANCE.process(bitmap, item).compress(Bitmap.CompressFormat.JPEG, 92, out);
                }
                String name = new File(audio).getName();
                int dot = name.lastIndexOf('.');
                // The audio keeps its extension only when the dot is after the first character:
                // "song.mp3" gives ".mp3", while "song" or ".hidden" gives none.
                Files.copy(new File(audio).toPath(), new File(dir, base + (dot > 0 ? name.substring(dot) : "")).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                // The item is updated only after both files were written.
                item.setLocalPath(jpg.getPath());
                saved = jpg.getPath();
            } catch (Exception ignored) {
            }
            String result = saved;
            main.post(() -> {
                if (onDone != null) onDone.invoke();
                // On success the toast shows the JPEG's path.
                ToastUtils.show(activity, result == null ? activity.getString(R.string.yn)
                        : activity.getString(R.string.music_saved, result));
            });
        }).start();
    }
}
