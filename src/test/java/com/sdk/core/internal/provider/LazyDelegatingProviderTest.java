/*
 * Checks that LazyDelegatingProvider waits until the first provider call to attach the
 * ContentProvider it wraps, instead of attaching it in its own attachInfo. The first test uses the
 * hand-built Inner provider and the second uses the LazyFileProvider registered under the app's
 * fileprovider authority. Both tests read the package-visible initialized flag to see when the
 * inner provider gets attached. A last test checks that JPushLogger.isEnabled returns true with no
 * setup at all.
 */
package com.sdk.core.internal.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.log.JPushLogger;

@RunWith(RobolectricTestRunner.class)
public class LazyDelegatingProviderTest {

    /**
     * Counts attachInfo calls in attached, so a test can tell whether the wrapper forwarded
     * attachment and how many times. getType echoes the last path segment, so a result that came
     * through delegation can be recognised.
     */
    static class Inner extends ContentProvider {
        int attached;

        @Override
        public void attachInfo(android.content.Context context, ProviderInfo info) {
            attached++;
            super.attachInfo(context, info);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "type/" + uri.getLastPathSegment(); }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void innerProviderIsAttachedOnceOnFirstCall() {
        Inner inner = new Inner();
        LazyDelegatingProvider provider = new LazyDelegatingProvider(inner) {};
        // The wrapper has not been attached yet, so the first call must fail with
        // NullPointerException instead of reaching inner.
        assertThrows(NullPointerException.class, () -> provider.getType(Uri.parse("content://a/b")));

        ProviderInfo info = new ProviderInfo();
        info.authority = "a";
        // Attaching the wrapper must not be forwarded to inner yet: attached stays 0 and
        // initialized stays false until a real provider call arrives.
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        assertEquals(0, inner.attached);
        assertFalse(provider.initialized);
        // The first call triggers the lazy attach and then delegates, so getType returns inner's
        // "type/b" for the segment b. The query after it must not attach again, which leaves
        // attached at exactly 1.
        assertEquals("type/b", provider.getType(Uri.parse("content://a/b")));
        assertNull(provider.query(Uri.parse("content://a/b"), null, null, null, null));
        assertEquals(1, inner.attached);
        assertTrue(provider.initialized);
    }

    @Test
    public void theManifestFileProviderAttachesItsFileProviderOnFirstRead() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Writes a 3-byte file into the cache directory and builds its content Uri with
        // FileProvider under packageName + ".fileprovider".
        java.io.File photo = new java.io.File(app.getCacheDir(), "shared.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String authority = app.getPackageName() + ".fileprovider";
        Uri uri = androidx.core.content.FileProvider.getUriForFile(app, authority, photo);
        // The cast fails unless the provider registered for that authority is a LazyFileProvider.
        // Building the Uri above must still leave it uninitialized.
        LazyFileProvider provider = (LazyFileProvider) app.getContentResolver()
                .acquireContentProviderClient(authority).getLocalContentProvider();
        assertFalse(provider.initialized);
        // Opening the stream is the first read, and it must both initialize the wrapper and
        // deliver all 3 bytes.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(3, in.readAllBytes().length);
        }
        assertTrue(provider.initialized);
    }

    @Test
    public void pushLogIsOnWithoutACloudProp() {
        assertTrue(JPushLogger.isEnabled());
    }
}
