/*
 * Tests AdSettings and ClassifyRequest against a ContentServer, which start sets up over JSON
 * files written to a temporary directory and stop shuts down. Each load reports through a
 * ResultCallback. Recorder appends results and error codes in the order they arrive, and await
 * polls the main looper until the expected count is reached. The tests cover parsing of a network
 * page, cache hits once the server is gone, and how server and request failures map onto ErrorCode
 * values.
 */
package fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.sdk.core.base.feature.content.model.AdResult;
import app.sdk.core.base.feature.content.model.ClassifyResult;
import app.sdk.core.base.feature.content.model.callback.ResultCallback;
import app.sdk.core.base.feature.content.status.ErrorCode;
import content.server.ContentServer;

/** Paged content lists from the (stand-in) content server, with their one-hour cache. */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private File root;

    /**
     * Cached and network results go into the same list, so tests tell them apart by isCached
     * rather than by which callback ran.
     */
    static class Recorder<T> implements ResultCallback<T> {
        final List<Object> events = new ArrayList<>();
        public void onCached(T r) { events.add(r); }
        public void onSuccess(T r) { events.add(r); }
        public void onError(ErrorCode e) { events.add(e); }
    }

    @Before
    public void start() throws Exception {
        root = Files.createTempDirectory("content").toFile();
        // frames.json carries totalCount 5, classifyName Frames and a single list item. bad.json
        // returns a nonzero code with no data.
        write("frames.json", "{\"code\":0,\"message\":\"ok\",\"data\":{\"pageSize\":2,\"totalCount\":5,\"currentPageNo\":1,"
                + "\"classifyName\":\"Frames\",\"list\":[{\"id\":7}]}}");
        write("bad.json", "{\"code\":1001,\"message\":\"page size\"}");
        server = new ContentServer(root);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(root, name).toPath(), text.getBytes("UTF-8"));
    }

    private static void await(List<Object> events, int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about five seconds in all, and idles the main
        // looper every round so posted callbacks run. The final assertion fails on too few events
        // and also on too many.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, events.size());
    }

    @Test
    public void pageIsLoadedThenServedFromTheCacheForAnHour() throws Exception {
        AdSettings request = new AdSettings(context);
        request.setCacheKey("frames_page_1");
        request.setUseCache(true);
        // The parser receives the response JSON and a flag for network origin. It returns the list
        // length plus a tag, so "1 net" or "1 cache" shows which path produced the data.
        request.setDataParser((json, fromNetwork) -> json.optJSONObject("data").optJSONArray("list").length() + (fromNetwork ? " net" : " cache"));
        Recorder<AdResult.Result> first = new Recorder<>();
        request.load(server.getBaseUrl() + "/frames.json", "{\"page\":1}", first);
        await(first.events, 1);
        AdResult.Result page = (AdResult.Result) first.events.get(0);
        assertEquals(5, page.getTotalCount());
        assertEquals("1 net", page.getData());

        // Stopping the server first proves that the second load is answered from the cache under
        // frames_page_1.
        server.stop();
        Recorder<AdResult.Result> second = new Recorder<>();
        request.load(server.getBaseUrl() + "/frames.json", "{\"page\":1}", second);
        // There is no await here, so the cached result must already be delivered when load
        // returns, as exactly one event.
        AdResult.Result cached = (AdResult.Result) second.events.get(0);
        assertTrue(cached.isCached());
        assertEquals("1 cache", cached.getData());
        assertEquals(1, second.events.size());
    }

    @Test
    public void errorsOfTheServerAndTheRequestReachTheCallback() throws Exception {
        ClassifyRequest request = new ClassifyRequest(context);
        Recorder<ClassifyResult.Result> calls = new Recorder<>();
        // Both loads run before a single await, so the test does not rely on their order; contains
        // checks each code.
        request.load(server.getBaseUrl() + "/bad.json", "{}", calls);
        request.load(server.getBaseUrl() + "/missing.json", "{}", calls);
        await(calls.events, 2);
        assertTrue(calls.events.contains(ErrorCode.CODE_PAGE_SIZE_ERROR));
        assertTrue(calls.events.contains(ErrorCode.CODE_RESPONSE_NOT_OK));
        // An empty request body must fail at once: the error is already the third entry right
        // after load returns.
        request.load(server.getBaseUrl() + "/bad.json", "", calls);
        assertEquals(ErrorCode.CODE_REQUEST_ERROR, calls.events.get(2));
    }

    @Test
    public void classifiedPageKeepsItsCategoryAndIsCached() throws Exception {
        ClassifyRequest request = new ClassifyRequest(context);
        request.setCacheKey("frames_classify");
        Recorder<ClassifyResult.Result> calls = new Recorder<>();
        // This load has useCache off but still stores its result under frames_classify. The later
        // load with useCache on returns a cached result without waiting.
        request.load(server.getBaseUrl() + "/frames.json", "{}", calls);
        await(calls.events, 1);
        assertEquals("Frames", ((ClassifyResult.Result) calls.events.get(0)).getClassifyName());
        request.setUseCache(true);
        request.load(server.getBaseUrl() + "/frames.json", "{}", calls);
        assertTrue(((ClassifyResult.Result) calls.events.get(1)).isCached());
        // Afterwards FilterManager must not list the frames URL.
        assertFalse(app.sdk.core.base.net.FilterManager.getInstance().contains(server.getBaseUrl() + "/frames.json"));
    }
}
