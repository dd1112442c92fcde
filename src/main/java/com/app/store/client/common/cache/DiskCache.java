/*
 * Wraps a DiskLruCache opened on a folder and passes get, edit, flush, close and delete through to
 * it. It also wraps the library's Snapshot and Editor, so callers hold only these types. get and
 * edit return null whenever the library does, for example when there is no entry or an edit is
 * already open for the key.
 */
package com.app.store.client.common.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/** The size-bounded disk cache of CacheManager, over the DiskLruCache library. */
public final class DiskCache {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * valueCount fixes how many values each entry holds, so any index passed to getInputStream or
     * newOutputStream must be below it.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * Drains the reader in 1024-char chunks into a string, and closes the reader even when a read
     * throws.
     */
    public static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /**
     * Each Editor must end with commit or abort; until then, further edit calls for the key return
     * null.
     */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void close() throws IOException {
        cache.close();
    }

    /**
     * Closes the cache and removes everything it stored in its folder.
     */
    public void delete() throws IOException {
        cache.delete();
    }

    public static final class Snapshot {
        private final DiskLruCache.Snapshot snapshot;

        Snapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }

        /**
         * Call this after reading to release the entry's open streams.
         */
        public void close() {
            snapshot.close();
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }
}
