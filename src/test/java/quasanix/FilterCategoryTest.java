/*
 * Tests the filter category page against a local ContentServer that serves filter/category.json
 * from a temporary directory. open writes cloud/content_server.prop pointing at that server, asks
 * PageRouter for page code 10004 from the home tools, replays the started intent into a real
 * activity and waits for the progress bar to go. One test adds sign-in and the editor host that
 * the category link leads to. The other starts without a server and retries once one is set.
 * Sign-in state is static, so the @After method clears it and stops any server.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.filter.camera.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import accountkit.sdk.core.api.store.AccountStore;
import cn.sybetro.account.login.GetCodeActivity;
import cn.sybetro.account.login.PhoneLoginActivity;
import cn.sybetro.account.login.PhoneSignInTest;
import content.server.ContentServer;
import lib.feature.common.ui.router.PageRouter;

/** The filter category page, opened by its page code from the home tools. */
@RunWith(RobolectricTestRunner.class)
public class FilterCategoryTest {
    /**
     * The field is null in a test that never starts a server, which is why stop checks it.
     */
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        // The account and login manager are static, so clearing them keeps one test's sign-in out
        // of the next.
        AccountStore.current = null;
        PhoneLoginActivity.loginManager = null;
    }

    private FilterCategoryActivity open(String host) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File cloud = new File(home.getFilesDir(), "cloud");
        cloud.mkdirs();
        // A null host writes no file, leaving the page with no server to load from.
        if (host != null) Files.write(new File(cloud, "content_server.prop").toPath(), ("host=" + host).getBytes());
        // open returns true when the router started a page; that intent is then read back and
        // built into the activity.
        assertTrue(PageRouter.Companion.open(home, "home_tools", 10004));
        Intent intent = shadowOf(home).getNextStartedActivity();
        FilterCategoryActivity page = Robolectric.buildActivity(FilterCategoryActivity.class, intent).setup().get();
        awaitLoad(page);
        return page;
    }

    private static void awaitLoad(FilterCategoryActivity page) throws Exception {
        // Polls up to 300 times at 10 ms (about 3 s) while the progress bar shows, idling the main
        // looper each time so results posted from background threads are delivered. It does not
        // assert; callers check the outcome.
        for (int i = 0; i < 300 && page.findViewById(R.id.circleProgressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File categories() throws Exception {
        File root = Files.createTempDirectory("content").toFile();
        new File(root, "filter").mkdirs();
        // The list has two items, Film and Portrait, which gives the adapter count of 2 and the
        // names the links carry.
        Files.write(new File(root, "filter/category.json").toPath(), ("{\"code\":0,\"message\":\"ok\",\"data\":{\"list\":"
                + "[{\"name\":\"Film\",\"cover\":\"\"},{\"name\":\"Portrait\",\"cover\":\"\"}]}}").getBytes());
        return root;
    }

    @Test
    public void categoryOpensTheEditorAfterSignIn() throws Exception {
        server = new ContentServer(categories());
        FilterCategoryActivity page = open(server.getBaseUrl());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivGo).getVisibility());

        // Tapping the second category while signed out opens the login page instead of the editor.
        list.getChildAt(1).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("/login", login.getData().getPath());

        // Signed in with the code the stand-in sent, the page that asked opens: the chosen category's editor.
        GetCodeActivity codePage = PhoneSignInTest.enterNumber(login, "13800000000");
        ((EditText) codePage.findViewById(R.id.input_code)).setText(PhoneLoginActivity.loginManager.lastSentCode);
        codePage.findViewById(R.id.count_btn).performClick();
        Intent link = shadowOf(codePage).getNextStartedActivity();
        Uri edit = link.getData();
        assertEquals("/edit_page", edit.getPath());
        // The link carries the chosen category's name as extra and the router's page code 10004 as
        // request_code.
        assertEquals("Portrait", edit.getQueryParameter("extra"));
        assertEquals("10004", edit.getQueryParameter("request_code"));

        page.findViewById(R.id.ivGo).performClick();
        // Now that the user is signed in, the go button leads straight to the first category,
        // Film.
        assertEquals("Film", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("extra"));

        // The edit_page link opens the editor's host, which picks the photo first, then edits it.
        assertEquals(HostActivity.class.getName(), page.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        HostActivity host = Robolectric.buildActivity(HostActivity.class, link).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("/select_photo", pick.intent.getData().getPath());
        File photo = PuzzleEditActivityTest.photo("pick.jpg", 0xFF80FF80);
        // receiveResult hands back a path as if the photo picker had returned one.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo.getPath()));
        app.camera.base.main.result.photo.PhotoEditFragment editor =
                (app.camera.base.main.result.photo.PhotoEditFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        // The editor fills editBitmap after the host gets the picked path, so the test polls until
        // it is set.
        PuzzleEditActivityTest.await(() -> editor.editBitmap != null);
        assertEquals(photo.getPath(), editor.imagePath);
        assertEquals("gallery_page", editor.formSource);
    }

    @Test
    public void withoutAServerTheRetryShowsAndLoadsOnceOneIsSet() throws Exception {
        FilterCategoryActivity page = open(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llRefresh).getVisibility());
        // With nothing loaded, the retry area shows and the go button stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ivGo).getVisibility());

        server = new ContentServer(categories());
        // The retry reads the host again, so writing the file now is enough for the next load to
        // find the server.
        Files.write(new File(page.getFilesDir(), "cloud/content_server.prop").toPath(), ("host=" + server.getBaseUrl()).getBytes());
        // The click throttle is static and may still hold a recent tap, so it is rewound before
        // the retry tap.
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        page.findViewById(R.id.tvRefresh).performClick();
        awaitLoad(page);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.llRefresh).getVisibility());
    }
}
