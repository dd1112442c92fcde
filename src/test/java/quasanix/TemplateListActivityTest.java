/*
 * Robolectric tests of TemplateListActivity paging against a local HTTP server that serves two
 * one-item pages. serve() starts the server, records each requested page number in order and
 * stores the server's URL in the preferences. Each test then builds the activity, lays out its
 * RecyclerView so holders exist, and polls with await while idling the main looper. Flags set
 * before the activity starts make the server fail page 2 once or hold it until the test counts
 * down the latch.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.filter.camera.lite.R;

@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    /**
     * When set, the server answers the next non-first page with 500 once, then clears the flag so
     * a retry of that page succeeds.
     */
    private boolean failNext;
    /**
     * With holdPageTwo set, the page-2 handler blocks on this latch after recording the request,
     * so the test can act while that load is in flight.
     */
    private final CountDownLatch pageTwo = new CountDownLatch(1);
    private boolean holdPageTwo;

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private void serve() throws Exception {
        // Port 0 lets the system pick a free port, which serve() reads back through getAddress()
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/template/list", exchange -> {
            // The query is taken to be page=N alone, so "page=2" gives "2".
            String page = exchange.getRequestURI().getQuery().replace("page=", "");
            requests.add(page);
            if (holdPageTwo && page.equals("2")) {
                try {
                    pageTwo.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            int code = 200;
            // Page 1 reports hasMore true, so the list asks for another page; every later page
            // reports false.
            String body = page.equals("1")
                    ? "{\"list\":[{\"id\":\"t1\",\"type\":2}],\"hasMore\":true}"
                    : "{\"list\":[{\"id\":\"t2\",\"type\":2}],\"hasMore\":false}";
            if (failNext && !page.equals("1")) {
                failNext = false;
                code = 500;
                body = "{}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // commit() writes synchronously, so the URL with the bound port is stored before the
        // activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("camera_common_host", Context.MODE_PRIVATE).edit()
                .putString("template.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; idling the main looper runs posted
        // callbacks before the condition is checked again.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pagesLoadMoreAndRetryAfterError() throws Exception {
        serve();
        failNext = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateListActivity.class)
                .putExtra("extra_title", "Cutout templates");
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        assertEquals("Cutout templates", ((CommonTitleBar) activity.findViewById(R.id.title_bar)).titleView.getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_template_list);
        // Measuring and laying out at 1080x1920 makes RecyclerView bind holders, which the footer
        // check and the click need.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // First page, then the footer asks for page 2, which fails and shows NET_ERROR.
        await(() -> requests.size() == 2 && list.getAdapter().getItemCount() == 2
                && "NET_ERROR".equals(footer(list)));
        // After the page-2 failure, the load state view stays on DATA; the error shows only in the
        // footer.
        assertEquals(LoadingLayout.LayoutState.DATA,
                ((LoadingLayout) activity.findViewById(R.id.page_load_state_view)).getLayoutState());
        // Position 1 is the footer; clicking it in the NET_ERROR state requests page 2 again,
        // which now succeeds.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[1, 2, 2]", requests.toString());
        list.layout(0, 0, 1080, 1920);
        // Page 2 reported hasMore false, so the footer ends in NO_DATA.
        assertEquals("NO_DATA", footer(list));
    }

    @Test
    public void refreshDuringNextPageLoadsTheFirstPageAfterIt() throws Exception {
        serve();
        holdPageTwo = true;
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_template_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Size 2 means page 2 was recorded and its handler is blocked on the latch.
        await(() -> requests.size() == 2);
        activity.presenter.refresh();
        pageTwo.countDown();
        await(() -> requests.size() >= 3);
        // The third request must be page 1, so a refresh() issued while page 2 is loading is still
        // carried out after that load.
        assertEquals("[1, 2, 1]", requests.subList(0, 3).toString());
    }

    private static String footer(RecyclerView list) {
        list.layout(0, 0, 1080, 1920);
        // The last adapter position is the footer; the holder is null when that position isn't
        // laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }
}
