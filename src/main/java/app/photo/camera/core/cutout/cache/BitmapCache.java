package app.photo.camera.core.cutout.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.bramerel.edit.free.CameraApp;

/**
 * The cutout's bitmaps (mask, image, thumbnail, base) by id: kept in memory and written as PNG to
 * the app's cache folder, from which an id no longer in memory is read back.
 */
public final class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    private final Map<String, Bitmap> memory = new HashMap<>();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String id, Bitmap bitmap) {
        memory.put(id, bitmap);
        try (FileOutputStream out = new FileOutputStream(file(id))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
            // Still held in memory.
        }
    }

    /** The uncut source of a cutout, stored the same way. */
    public void putBase(String id, Bitmap bitmap) {
        put(id, bitmap);
    }

    public synchronized Bitmap loadBitmap(String id) {
        Bitmap bitmap = memory.get(id);
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        File file = file(id);
        bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) memory.put(id, bitmap);
        return bitmap;
    }

    private static File file(String id) {
        File dir = new File(CameraApp.getGlobalContext().getCacheDir(), "cutout");
        dir.mkdirs();
        return new File(dir, id.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
    }
}
