/*
 * Serves a 50,000-byte local file through the proxy from VideoCacheHolder and checks that the
 * bytes pass through unchanged. It also checks that a copy lands under cacheDir/v_c, and that a
 * later request for the same path goes straight to that file. The holder returns one server for
 * repeated calls, so the test shuts it down and clears the static field.
 */
package app.video.player.cache.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.videocache.proxy.ProxyCacheServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheHolderTest {

    @Test
    public void playersGetTheVideoThroughTheProxyThenFromTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File origin = new File(context.getFilesDir(), "origin/clip.mp4");
        origin.getParentFile().mkdirs();
        byte[] video = new byte[50_000];
        // Multiplying by 31 and casting to byte gives a varying pattern, so shifted or dropped
        // bytes fail the comparison; i = 9 gives 279, stored as 23.
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31);
        Files.write(origin.toPath(), video);
        String url = origin.toURI().toString() + "?token=1";

        ProxyCacheServer server = VideoCacheHolder.INSTANCE.getServer(context);
        assertTrue(server == VideoCacheHolder.INSTANCE.getServer(context));
        String proxied = server.getProxyUrl(url);
        assertTrue(proxied.startsWith("http://127.0.0.1:"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = new URL(proxied).openStream()) {
            in.transferTo(got);
        }
        assertArrayEquals(video, got.toByteArray());

        File cached = new File(new File(context.getCacheDir(), "v_c"), origin.toURI().getPath());
        assertTrue(cached.isFile());
        assertEquals("file://" + cached.getPath(), server.getProxyUrl(origin.toURI().toString() + "?token=2"));
        server.shutdown();
        VideoCacheHolder.server = null;
    }
}
