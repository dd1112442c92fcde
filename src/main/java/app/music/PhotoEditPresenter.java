/*
 * Fetches the music list and individual audio files over HTTP on one background thread, then hands
 * the results to the attached MusicView on the main thread. refresh downloads the list JSON,
 * builds MusicItem objects whose cover and audio addresses are joined to the host, and reports a
 * network error, an empty state or the items. select plays an item at once when it is raw or its
 * path names an existing file; otherwise it downloads the audio into the cache's music folder and
 * plays it from there. Every view callback goes through onMain, which drops it if no MusicView is
 * attached when it runs.
 */
package app.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.impl.BasePresenter;
import com.shuizhuxjandroid.cameraaccts.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sdk.config.PrivacyConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the music list from the content server (cloud config "content_server.prop", key "host":
 * {@code <host>/music/list.json}, a "data" array of id, name, cover and url, paths on that host), and
 * fetches a chosen piece into the cache before it plays.
 */
public final class PhotoEditPresenter extends BasePresenter {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * A single thread, so list loads and downloads run one after another in submission order,
     * never in parallel.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Null when no view is attached or the attached view is not a MusicView; callers treat both
     * cases as nothing to do.
     */
    private MusicView musicView() {
        BaseView view = getView();
        return view instanceof MusicView ? (MusicView) view : null;
    }

    /**
     * The view is looked up when the posted task runs, not when it is queued, so a screen detached
     * during a download receives nothing.
     */
    private void onMain(java.util.function.Consumer<MusicView> action) {
        main.post(() -> {
            MusicView view = musicView();
            if (view != null) action.accept(view);
        });
    }

    public void refresh() {
        MusicView view = musicView();
        if (view == null) return;
        String host = PrivacyConfig.getCloudProperty("content_server.prop", "host", "");
        IO.execute(() -> {
            List<MusicItem> items = new ArrayList<>();
            try (Response response = CLIENT.newCall(new Request.Builder().url(host + "/music/list.json").build()).execute()) {
                // A status outside 200–299 is turned into an exception so it takes the same
                // network-error path as a failed call.
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                JSONArray data = new JSONObject(response.body().string()).optJSONArray("data");
                // A missing "data" array yields an empty list and so the empty state, not an
                // error; a missing id or url in any entry throws and discards the whole list.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    String cover = o.optString("cover");
                    // Cover and url are paths relative to the host, e.g. host H and url a/b.mp3
                    // give H/a/b.mp3; an empty cover becomes null.
                    items.add(new MusicItem(o.getString("id"), o.optString("name"),
                            cover.isEmpty() ? null : host + "/" + cover, host + "/" + o.getString("url")));
                }
            } catch (Exception e) {
                onMain(MusicView::showNetworkError);
                return;
            }
            // items is read here only after the loop has finished, and on the main thread.
            onMain(v -> {
                if (items.isEmpty()) {
                    v.showEmptyState();
                } else {
                    v.hideErrorLayout();
                    v.onItemsLoaded(items);
                }
            });
        });
    }

    /** Plays item once its audio is on the device, fetching it first when it is not. */
    public void select(MusicItem item) {
        MusicView view = musicView();
        if (view == null) return;
        Context context = view.getContext();
        // A raw item, or one whose path names an existing regular file, plays at once with no
        // network access.
        if (item.isRaw() || (item.getPath() != null && new File(item.getPath()).isFile())) {
            view.onPlayItem(item);
            return;
        }
        File dir = new File(context.getCacheDir(), "music");
        // Resolved on the calling thread so the worker only needs the finished string.
        String failed = context.getString(R.string.yn);
        IO.execute(() -> {
            // The cache name joins the id with the last segment of the URL's path, e.g. id 7 and
            // url H/m/song.mp3 give 7_song.mp3.
            File file = new File(dir, item.id + "_" + Uri.parse(item.url).getLastPathSegment());
            try (Response response = CLIENT.newCall(new Request.Builder().url(item.url).build()).execute()) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                dir.mkdirs();
                // Bytes go to a .part file that is renamed only after the full body is read, so a
                // failed download leaves nothing at the final name for the isFile check to take as
                // complete.
                File part = new File(dir, file.getName() + ".part");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KiB chunks until read returns -1 at the end of the body.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                if (!part.renameTo(file)) throw new java.io.IOException("rename " + part);
            } catch (Exception e) {
                onMain(v -> v.showToast(failed));
                return;
            }
            // The path is set on the worker before the play callback is posted, so later selects
            // of this item find the file and skip the download.
            item.setPath(file.getPath());
            onMain(v -> v.onPlayItem(item));
        });
    }
}
