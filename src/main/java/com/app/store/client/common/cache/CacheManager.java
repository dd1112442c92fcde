/*
 * Keeps one shared DiskCache of strings in a STORE_CACHE directory, placed on external cache
 * storage when it is usable. getInstance builds the manager once; the constructor picks the
 * directory and opens the cache. getString and putString read and write UTF-8 text in value slot 0
 * of each entry. When a read or write fails, the whole cache is deleted and reopened empty. close
 * shuts the cache and clears the shared instance, so the next getInstance builds a new one.
 */
package com.app.store.client.common.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CacheManager {
    public DiskCache diskLruCache;
    public int appVersion = 1;
    public File cacheDir;

    public static CacheManager instance;

    public static CacheManager getInstance(Context context) {
        // The whole check runs under the class lock, so concurrent first calls still create only
        // one instance.
        synchronized (CacheManager.class) {
            if (instance == null) {
                synchronized (CacheManager.class) {
                    if (instance == null) {
                        instance = new CacheManager(context);
                    }
                }
            }
            return instance;
        }
    }

    public CacheManager(Context context) {
        try {
            cacheDir = getDiskCacheDir(context, "STORE_CACHE");
            // Failures are only logged, so an instance can exist with a null cacheDir or
            // diskLruCache.
            initDiskCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Uses the external cache unless external storage is unmounted and removable.
    public final File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !StorageUtils.isExternalStorageRemovable()) {
                 cachePath = StorageUtils.getExternalCacheDir(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception ex) {
            // Any failure, such as a null external cache directory, falls back to the app's
            // internal cache directory.
            cachePath = context.getCacheDir().getPath();
            ex.printStackTrace();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public final void initDiskCache() {
        try {
            // Opens with one value per entry, which is why slot 0 is used everywhere, and a
            // 10,485,760-byte size limit. On failure diskLruCache keeps its previous value.
            diskLruCache = DiskCache.open(cacheDir, appVersion, 1, 10 * 1024 * 1024);
        } catch (Exception ex) {
        }
    }

    public String getCachePath() {
        // Returns null when the directory was never resolved or does not exist yet.
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        }
        return null;
    }

    public void close() {
        if (diskLruCache != null) {
            try {
                diskLruCache.close();
            } catch (IOException ex) {
            }
        }
        // Callers still holding the old manager keep a reference to the closed cache.
        instance = null;
    }

    public String getString(String key) {
        DiskCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            // A missing key is a plain miss and returns null without touching the cache.
            if (snapshot == null) return null;
            final InputStream is = snapshot.getInputStream(0);
            return is == null ? null : DiskCache.readFully(new InputStreamReader(is, DiskCache.UTF_8));
        } catch (Exception ex) {
            // Drop the broken cache and start a fresh one.
            try {
                // The read failure discards every stored entry, not just this key.
                diskLruCache.delete();
                initDiskCache();
            } catch (Exception ignored) {
            }
            ex.printStackTrace();
        } finally {
            if (snapshot != null) {
                // Runs on every path, including after the successful return above.
                snapshot.close();
            }
        }
        return null;
    }

    public void putString(String key, String value) {
        DiskCache.Editor editor = null;
        try {
            if (diskLruCache == null) {
                // If the cache never opened, the value is dropped without an error.
                return;
            }
            editor = diskLruCache.edit(key);
            if (editor == null) {
                return;
            }
            // writeValue returns true once the bytes are written, and a failed write throws
            // instead. The failure therefore reaches the reset below rather than the abort branch.
            if (writeValue(value, editor)) {
                editor.commit();
                // Flushing right after each commit writes the cache's pending state to disk.
                diskLruCache.flush();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                diskLruCache.delete();
                initDiskCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (editor != null) {
                try {
                    // The editor belongs to a cache that was just deleted, so a failure to abort
                    // it is ignored.
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final boolean writeValue(String value, DiskCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = editor.newOutputStream(0);
            // A null value throws NullPointerException here, which putString does not catch.
            out.write(value.getBytes(DiskCache.UTF_8));
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return true;
    }

}
