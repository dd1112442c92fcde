/*
 * Exercises the VIP shop screen. openShop serves stub pages from a local ContentServer and writes
 * a cloud host prop file that points the VIP hosts at it. It then launches the purchase flow from
 * a plain activity and follows the started intent into SecondaryHostActivity, whose first fragment
 * is the ShopFragment. Tests call the page's JavaScript interfaces directly and read the last
 * evaluated JavaScript, or click native views, then check started activities, the result code and
 * whether the host is finishing. Remote flags go into RemoteConfig preferences before openShop.
 * reset clears the static VIP, paid and account state so it does not leak into the next test.
 */
package app.feature.main.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.app.camera.base.account.vip.VipManager;
import com.chaos.plugin.iap.IAPPlugin;
import com.shuizhuxjandroid.cameraaccts.R;

import org.alex.alexplugin.AlexChaosPlugin;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import accountkit.sdk.core.api.model.UserInfo;
import accountkit.sdk.core.api.store.AccountStore;
import app.base.core.common.util.PayHelper;
import app.shared.core.view.purchase.PurchaseLauncher;
import cn.sybetro.account.login.PhoneLoginActivity;
import common.ads.sdk.core.api.config.RemoteConfig;
import common.foundation.app.support.privacy.PrivacyAgreement;
import content.server.ContentServer;
import quasanix.SecondaryHostActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private ContentServer server;
    private SecondaryHostActivity host;
    private ShopFragment shop;

    @After
    public void reset() {
        // server is still null when a test fails before openShop assigns it.
        if (server != null) server.stop();
        VipManager.Companion.setVipForTest(false);
        PayHelper.INSTANCE.setPaidForTest(false);
        AccountStore.current = null;
    }

    /**
     * commit() writes synchronously, so the flag is stored before the shop reads it. It must be
     * called before openShop.
     */
    private static void remote(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(RemoteConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep followed by idle(), about 3 s, then the condition is
     * asserted. idle() runs only the tasks already due on the main looper and does not advance its
     * clock.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves the local shop page, points the VIP hosts at it and opens the shop as the saved page's "Go VIP" does. */
    private ShadowWebView openShop() throws Exception {
        // viph5.host ends in "?source=", so the launch source is appended, giving
        // .../vip/index.html?source=saved_page. vip.host is the bare base URL with a trailing
        // slash. Files.write replaces any earlier content of the prop file.
        server = new ContentServer(new File("stubs/content/server/pages"));
        Context app = RuntimeEnvironment.getApplication();
        File cloud = new File(app.getFilesDir(), "cloud");
        cloud.mkdirs();
        Files.write(new File(cloud, "camera_common_host.prop").toPath(), ("viph5.host=" + server.getBaseUrl()
                + "/vip/index.html?source=\nvip.host=" + server.getBaseUrl() + "/\n").getBytes());
        Activity saved = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseLauncher.launch(saved, "saved_page");
        // The launch from the plain activity is captured as a started intent and replayed to build
        // the shop host.
        Intent link = shadowOf(saved).getNextStartedActivity();
        ActivityController<SecondaryHostActivity> controller = Robolectric.buildActivity(SecondaryHostActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        host = controller.get();
        // Assumes the shop is the host's only or first fragment.
        shop = (ShopFragment) host.getSupportFragmentManager().getFragments().get(0);
        return shadowOf(shop.webView);
    }

    private static String js(ShadowWebView web) {
        // String.valueOf turns a missing script into "null", so contains() checks fail cleanly
        // instead of throwing.
        return String.valueOf(web.getLastEvaluatedJavascript());
    }

    @Test
    public void shopPageLoadsFromTheConfiguredHostAndListsGoodsAndStatus() throws Exception {
        ShadowWebView web = openShop();
        assertEquals(server.getBaseUrl() + "/vip/index.html?source=saved_page", web.getLastLoadedUrl());
        IAPPlugin iap = (IAPPlugin) web.getJavascriptInterface("IAPPlugin");
        // call takes a method name, a JSON argument and a callback id. The id "g" is expected to
        // appear in the script that answers.
        iap.call("godsList", "{}", "g");
        // The goods list arrives asynchronously and needs polling, while vipStatus is answered
        // after a single idle.
        waitFor(() -> js(web).contains("vip_year"));
        assertTrue(js(web).contains("\"g\""));
        iap.call("vipStatus", "{}", "s");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(web).contains("\"vip\":false"));
    }

    @Test
    public void buyingSignsInFirstWhenRequiredAndStaysUnpaidUntilTheTestPays() throws Exception {
        remote("shop_login_required", "true");
        ShadowWebView web = openShop();
        IAPPlugin iap = (IAPPlugin) web.getJavascriptInterface("IAPPlugin");
        String month = "{\"type\":1,\"goodsId\":\"vip_month\"}";
        // With shop_login_required on and no account, buying starts the phone login screen instead
        // of paying.
        iap.call("buyGoods", month, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // With an account but the test pay flag off, the page gets "unpaid" and the host stays
        // open. Once the flag is on, code 0 comes back and the host finishes.
        AccountStore.current = new UserInfo("13800000000");
        iap.call("buyGoods", month, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(web).contains("unpaid"));
        assertFalse(host.isFinishing());

        PayHelper.INSTANCE.setPaidForTest(true);
        iap.call("buyGoods", month, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(web).contains("\"code\":0"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void bridgePaymentChecksThePermissionFirst() throws Exception {
        ShadowWebView web = openShop();
        AlexChaosPlugin bridge = (AlexChaosPlugin) web.getJavascriptInterface("AlexChaosPlugin");
        PayHelper.INSTANCE.setPaidForTest(true);
        // The paid flag is already on, yet without READ_PHONE_STATE the bridge reports 'pay',false
        // and shows a dialog. After the permission is granted, the same call reports true.
        bridge.pay("order1", "", "vip_month", "store", "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(web).contains("'pay',false"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge.pay("order1", "", "vip_month", "store", "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(web).contains("'pay',true"));
    }

    @Test
    public void rewardVideoUnlocksForNonMembersWhenTheEntryIsOn() throws Exception {
        remote("shop_reward_entry", "true");
        ShadowWebView web = openShop();
        // With the reward entry on for a non-member, the overlay is shown and no URL is loaded
        // yet.
        View entry = host.findViewById(R.id.clRewardContainer);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertNull(web.getLastLoadedUrl());
        // Watching the video closes the host with RESULT_OK.
        host.findViewById(R.id.ll_watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }

    @Test
    public void goingVipFromTheRewardEntryLoadsTheShopPage() throws Exception {
        remote("shop_reward_entry", "true");
        ShadowWebView web = openShop();
        // Choosing VIP instead hides the overlay and loads the same shop URL as a direct open.
        host.findViewById(R.id.ll_vip_unlock).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.clRewardContainer).getVisibility());
        assertEquals(server.getBaseUrl() + "/vip/index.html?source=saved_page", web.getLastLoadedUrl());
    }

    @Test
    public void membersGetNoRewardEntry() throws Exception {
        remote("shop_reward_entry", "true");
        // For members the overlay stays hidden and the page loads at once.
        VipManager.Companion.setVipForTest(true);
        ShadowWebView web = openShop();
        assertEquals(View.GONE, host.findViewById(R.id.clRewardContainer).getVisibility());
        assertNotNull(web.getLastLoadedUrl());
    }

    @Test
    public void bridgeSavesImagesAndSharesLinksAndCards() throws Exception {
        ShadowWebView web = openShop();
        AlexChaosPlugin bridge = (AlexChaosPlugin) web.getJavascriptInterface("AlexChaosPlugin");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Sends an 8x6 PNG as a data URL. The saved file must decode to width 8, and a null input
        // reports false. shop.savedPath holds the latest saved file.
        bridge.saveImageBase64("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        waitFor(() -> js(web).contains("'saveImageBase64',true"));
        assertEquals(8, BitmapFactory.decodeFile(shop.savedPath).getWidth());
        bridge.saveImageBase64(null);
        waitFor(() -> js(web).contains("'saveImageBase64',false"));
        File picture = new File(host.getCacheDir(), "card.png");
        Files.write(picture.toPath(), png.toByteArray());
        bridge.saveImage(picture.getPath());
        waitFor(() -> js(web).contains("'saveImage',true"));
        assertTrue(new File(shop.savedPath).length() > 0);

        bridge.shareLink("https://example.com/vip", "VIP", "Go VIP", "", "link");
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT. The text is the
        // third argument, a newline, then the link, and the stream is a content URI.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Go VIP\nhttps://example.com/vip", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        bridge.shareCard("", "My card", "s1", "https://example.com/card.png", "u1", "1", "shop", "Look");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The last shareCard argument becomes the chooser title, and the inner text is the second
        // argument, a newline, then the image URL.
        assertEquals("Look", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("My card\nhttps://example.com/card.png",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedPageRetriesAppLinksOpenTheirScreensAndBackWalksTheHistory() throws Exception {
        ShadowWebView web = openShop();
        String url = web.getLastLoadedUrl();
        // Error -2 shows the retry layout. Loading about:blank first changes the last loaded URL,
        // so after tapping retry, equality with the old URL proves the failed page was reloaded.
        web.getWebViewClient().onReceivedError(shop.webView, -2, "offline", url);
        View retry = host.findViewById(R.id.retry_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        shop.webView.loadUrl("about:blank");
        host.findViewById(R.id.tv_by_hand).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(url, web.getLastLoadedUrl());

        String collage = "xapplink://com.shuizhuxjandroid.cameraaccts/collage";
        // xapplink URLs are intercepted and started as an activity carrying the same data, while
        // https URLs are left to the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, collage));
        assertEquals(collage, shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, "https://example.com/"));

        // With history, back calls goBack once and keeps the host. Without history, back finishes
        // it.
        web.setCanGoBack(true);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(host.isFinishing());
        web.setCanGoBack(false);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
    }
}
