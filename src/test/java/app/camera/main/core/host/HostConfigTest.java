package app.camera.main.core.host;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import common.ads.sdk.core.api.config.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostConfigTest {

    @Test
    public void hostComesFromKeyDomainThenSharedDomainThenPropDefault() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RemoteConfig.PREFS, Context.MODE_PRIVATE);
        // No remote domain: each host reads its prop-file default.
        assertEquals("https://shop.service.example/", HostConfig.getFilterHost());
        assertEquals("https://equity-api.service.example/", HostConfig.getVipHost());

        // The shared domain serves every key; a blank per-key domain counts as missing.
        prefs.edit().putString("p_host", "localhost").putString("filter_host", " ").commit();
        assertEquals("https://shop.localhost/", HostConfig.getFilterHost());
        assertEquals("https://shop.localhost/", HostConfig.getVipHost());

        // A key's own domain ("cut.store.host" read as "cut_store_host") wins over the shared one.
        prefs.edit().putString("cut_store_host", "cut.localhost").commit();
        assertEquals("https://shop.cut.localhost/", HostConfig.getCutStoreHost());

        // The VIP H5 page ignores the remote domains.
        assertEquals("https://pay.service.example/vip-auto/index.html", HostConfig.getVipH5Host());
    }
}
