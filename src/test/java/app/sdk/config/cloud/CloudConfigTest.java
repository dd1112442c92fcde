/*
 * Checks that the cloud config classes read values from a file under the app's files/cloud
 * directory. They fall back to the caller's default when the file is absent, the key is absent or
 * the value does not parse. A second test checks that ConfigRegistry keeps the first value
 * provider it is given.
 */
package app.sdk.config.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeFromTheCloudFileElseTheLocalDefault() throws Exception {
        // No absent.prop file is ever written, so getLong hands back the 15000 default.
        UnsyncedCloudConfig missing = new UnsyncedCloudConfig(context, "absent.prop");
        assertEquals(15000L, missing.getLong("timeout", 15000L));

        File dir = new File(context.getFilesDir(), "cloud");
        dir.mkdirs();
        Files.write(new File(dir, "splash.prop").toPath(), "timeout=3000\nratio=abc\n".getBytes());
        SyncedCloudConfig config = new SyncedCloudConfig(context, "splash.prop");
        assertEquals(3000, config.getInt("timeout", 15000));
        // "abc" does not parse as a float, so the 0.5 default comes back even though the key
        // exists; the 0 delta demands that exact value.
        assertEquals(0.5f, config.getFloat("ratio", 0.5f), 0f);
        assertEquals("x", config.getStringWithDefault("other", "x"));
    }

    @Test
    public void providersAreSetOnlyOnce() {
        ConfigRegistry.ValueProvider first = new ConfigRegistry.ValueProvider() {
            public void registerListener(app.sdk.config.PrivacyConfig.CloudFileListener l, String... keys) { }
            public String getValue(String key, String s) { return "1"; }
            public String getValueOrDefault(String a, String b, String c) { return c; }
        };
        ConfigRegistry.setValueProvider(first);
        // A later call, here with null, leaves the first provider in place.
        ConfigRegistry.setValueProvider(null);
        assertSame(first, ConfigRegistry.getValueProvider());
    }
}
