package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.filter.camera.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import accountkit.sdk.core.api.model.UserInfo;
import accountkit.sdk.core.api.store.AccountStore;
import content.server.ContentServer;
import lib.feature.common.ui.router.PageRouter;

/** The filter category page, opened by its page code from the home tools. */
@RunWith(RobolectricTestRunner.class)
public class FilterCategoryTest {
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        AccountStore.current = null;
    }

    private FilterCategoryActivity open(String host) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File cloud = new File(home.getFilesDir(), "cloud");
        cloud.mkdirs();
        Files.write(new File(cloud, "content_server.prop").toPath(), ("host=" + host).getBytes());
        assertTrue(PageRouter.Companion.open(home, "home_tools", 10004));
        Intent intent = shadowOf(home).getNextStartedActivity();
        FilterCategoryActivity page = Robolectric.buildActivity(FilterCategoryActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && page.findViewById(R.id.circleProgressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void categoryOpensTheEditorAfterSignIn() throws Exception {
        File root = Files.createTempDirectory("content").toFile();
        new File(root, "filter").mkdirs();
        Files.write(new File(root, "filter/category.json").toPath(), ("{\"code\":0,\"message\":\"ok\",\"data\":{\"list\":"
                + "[{\"name\":\"Film\",\"cover\":\"\"},{\"name\":\"Portrait\",\"cover\":\"\"}]}}").getBytes());
        server = new ContentServer(root);
        FilterCategoryActivity page = open(server.getBaseUrl());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivGo).getVisibility());

        list.getChildAt(1).performClick();
        Uri login = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("/login", login.getPath());
        assertEquals("Portrait", Uri.parse(login.getQueryParameter("next")).getQueryParameter("extra"));

        AccountStore.current = new UserInfo("u1");
        page.findViewById(R.id.ivGo).performClick();
        Uri edit = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("/edit_page", edit.getPath());
        assertEquals("Film", edit.getQueryParameter("extra"));
        assertEquals("10004", edit.getQueryParameter("request_code"));
    }

    @Test
    public void failedLoadShowsRetry() throws Exception {
        FilterCategoryActivity page = open("http://localhost:1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.llRefresh).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ivGo).getVisibility());
    }
}
