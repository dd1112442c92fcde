/*
 * Fetches the template list one page at a time over HTTP and reports each page to the attached
 * DeviceIdCallback. Each public load call goes through load(), which runs the request on a shared
 * background thread, parses the JSON into StickerInfo objects and then posts back to the main
 * thread. On the main thread it updates the accumulated list, page number and hasMore, and then
 * hands the result to a callback that chooses the view calls. Only one request runs per presenter
 * at a time. A page-1 request that arrives while another request is running is kept and run after
 * it finishes.
 */
package app.camera.common.module.material.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.common.module.data.bean.template.ui.StickerInfo;
import app.camera.common.module.material.ui.contract.DeviceIdCallback;
import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.Presenter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the template list page by page from the template host
 * ({@code <host>template/list?page=N}, answering {@code {"list":[{id,type,extra}],"hasMore":bool}}).
 * The host is the "template.host" setting of the "camera_common_host" preferences.
 */
public class TemplatePresenterImpl implements TemplatePresenter, Presenter {
    /**
     * Used when the preferences hold no "template.host". Request URLs append "template/list"
     * straight onto the host, so a host needs its trailing slash.
     */
    public static final String DEFAULT_HOST = "https://shop.service.example/";
    /**
     * A single static worker thread, so the requests of every instance run one at a time, in the
     * order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Results come back to the main thread through this handler, so the fields below are only
     * changed on that thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * All pages loaded so far. showItems is given this whole list, not the page that just arrived.
     */
    private final List<StickerInfo> items = new ArrayList<>();
    private DeviceIdCallback view;
    private String host = DEFAULT_HOST;
    /**
     * The last page that loaded without error. loadMore asks for page + 1.
     */
    private int page;
    /**
     * Taken from the last successful response. It starts as false, so loadMore does nothing until
     * a first page has loaded.
     */
    private boolean hasMore;
    private boolean loading;
    /**
     * The latest page-1 request made while a load was running. Only one is kept, so a second such
     * request replaces the first.
     */
    private Runnable pending;

    @Override
    public void attachView(BaseView view) {
        // The attached view must implement DeviceIdCallback, or this cast throws
        // ClassCastException.
        this.view = (DeviceIdCallback) view;
        // The host is read again on every attach, so a changed setting applies from the next
        // attach onward.
        host = view.getContext().getSharedPreferences("camera_common_host", Context.MODE_PRIVATE)
                .getString("template.host", DEFAULT_HOST);
    }

    @Override
    public void detachView(BaseView view) {
        // Once the view is detached, load() still updates its state but drops the result instead
        // of delivering it.
        this.view = null;
    }

    @Override
    public void release() {
    }

    @Override
    public void loadFirstPage() {
        if (view != null) view.showLoading();
        // A failure shows the network error. An empty first page shows the empty state. Otherwise
        // the content is shown with the full list and the hasMore flag.
        load(1, (list, more, error) -> {
            if (error != null) {
                view.showNetError();
            } else if (list.isEmpty()) {
                view.showEmpty();
            } else {
                view.showContent();
                view.showItems(items, more);
            }
        });
    }

    @Override
    public void loadMore() {
        // Stops when the last response said no more pages, or when no first page has loaded yet.
        if (!hasMore) return;
        // If a load is already running, this call is dropped, not queued, because load() queues
        // only page 1.
        load(page + 1, (list, more, error) -> {
            if (error != null) {
                // The null tells the view the page failed, following the onLoadFinished contract.
                view.onLoadFinished(null, error);
            } else {
                view.showItems(items, more);
                view.onLoadFinished(more, null);
            }
        });
    }

    @Override
    public void refresh() {
        load(1, (list, more, error) -> {
            if (error == null) view.showItems(items, more);
            // hasData is TRUE when page 1 had items, FALSE when it was empty and null on failure.
            // On failure the old list stays and is not re-sent.
            view.onRefreshed(error == null ? !list.isEmpty() : null, error);
        });
    }

    /**
     * The list holds only the items of the page just fetched. The accumulated list lives in items.
     */
    private interface Result {
        void deliver(List<StickerInfo> list, boolean hasMore, String error);
    }

    private void load(int pageNo, Result result) {
        if (loading) {
            // A first-page request made during a load is deferred, not lost. Any other page
            // requested during a load is ignored.
            if (pageNo == 1) pending = () -> load(pageNo, result);
            return;
        }
        loading = true;
        String url = host + "template/list?page=" + pageNo;
        EXECUTOR.execute(() -> {
            List<StickerInfo> list = new ArrayList<>();
            boolean more = false;
            String error = null;
            // Try-with-resources closes the response even when parsing throws.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status becomes an error text such as "HTTP 404" through the catch
                // below.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                JSONObject body = new JSONObject(response.body().string());
                // A missing "list" gives an empty page. Each item needs an "id": getString throws
                // without it, which fails the whole page. "type" defaults to 0 and "extra" to an
                // empty string.
                JSONArray array = body.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new StickerInfo(item.getString("id"), item.optInt("type"), item.optString("extra")));
                }
                // A missing "hasMore" counts as false.
                more = body.optBoolean("hasMore");
            } catch (Exception e) {
                // The error text is the exception message, or the exception's toString when the
                // message is null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // Effectively final copies, so the main-thread lambda below can capture them.
            boolean hasMoreResult = more;
            String errorText = error;
            main.post(() -> {
                // The flag is cleared before delivering, so a callback may start another load
                // right away.
                loading = false;
                if (errorText == null) {
                    // Page 1 replaces the list and later pages append to it. On error, items, page
                    // and hasMore all stay as they were.
                    if (pageNo == 1) items.clear();
                    items.addAll(list);
                    page = pageNo;
                    hasMore = hasMoreResult;
                }
                if (view != null) result.deliver(list, hasMoreResult, errorText);
                // The deferred page-1 request runs only after this result is applied, so a refresh
                // asked for mid-load starts once, after the current load.
                Runnable next = pending;
                pending = null;
                if (next != null) next.run();
            });
        });
    }
}
