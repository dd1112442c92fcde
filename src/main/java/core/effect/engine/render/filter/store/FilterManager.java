/*
 * The singleton holds the camera's filter catalogue: the built-ins, always first under "basic",
 * then the server's entries grouped by category. loadFilters rebuilds the groups and the flat list
 * and records each server id's base URL in remote. findLocal and download use remote to tell
 * on-device filters from downloadable ones, and download fetches files into files/filters on a new
 * thread. The chosen id is saved to the "camera_filter" preferences, and getInitialFilter restores
 * it only when that filter is on the device.
 */
package core.effect.engine.render.filter.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.edit.free.CameraApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.camera.main.core.host.HostConfig;
import app.filter.engine.gpu.core.source.MediaSource;
import core.download.base.DownloadError;

/**
 * The camera's filter list. "No filter" and the effects.ui filters are on the device; the filter
 * server's list ({@code <filter host>filter/list.json}; the host is the "filter.host" setting of the
 * "camera_common_host" preferences, else HostConfig's filter host: id, name, category, url) adds lookup filters,
 * downloaded on first use as {@code <url>manifest.json} and {@code <url>lut.png} into
 * files/filters/&lt;id&gt;.json and &lt;id&gt;.png. The chosen filter is kept for the next start.
 */
public final class FilterManager {
    /**
     * Built-in names, given ids from 200071 upward in this order, so "Pixelation" gets 200075.
     */
    private static final String[] BUILT_IN = {"Contrast", "Saturation", "Shadows", "Temperature", "Pixelation"};
    public static final FilterManager instance = new FilterManager();

    private final Map<String, List<MediaSource>> groups = new LinkedHashMap<>();
    private final List<MediaSource> items = new ArrayList<>();
    private final Set<Integer> queue = new HashSet<>();
    private final MediaSource none = entry(app.filter.engine.gpu.core.source.FilterManager.NO_FILTER_ID, "none", "basic", null);
    private MediaSource current;

    private FilterManager() {
        // Fills the lists with the built-ins so getters work before any loadFilters call.
        addBuiltIns();
    }

    private static MediaSource entry(int id, String name, String category, String path) {
        MediaSource source = new MediaSource(id, 0, name, path);
        source.category = category;
        return source;
    }

    private void addBuiltIns() {
        // Clears the groups and the list so each reload starts from the built-ins; remote is not
        // cleared here.
        groups.clear();
        items.clear();
        List<MediaSource> basic = new ArrayList<>();
        basic.add(none);
        for (int i = 0; i < BUILT_IN.length; i++) basic.add(entry(200071 + i, BUILT_IN[i], "basic", null));
        groups.put("basic", basic);
        items.addAll(basic);
    }

    /** Reads the list again (built-ins, then the server's, by category); runs off the main thread. */
    public synchronized Map<String, List<MediaSource>> loadFilters(int type) {
        // The lock is held across the network read, so synchronized getters called during a load
        // wait until it ends.
        addBuiltIns();
        try {
            String host = CameraApp.getGlobalContext().getSharedPreferences("camera_common_host", Context.MODE_PRIVATE)
                    .getString("filter.host", HostConfig.getFilterHost());
            // Any failure, such as no network, a non-200 status, bad JSON or a missing id, name or
            // url, jumps to the catch. The built-ins stay, plus any entries added before the
            // failing one.
            JSONArray list = new JSONArray(read(host + "filter/list.json"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                // Category defaults to "more"; a category not seen before becomes a new group
                // after the existing ones, in insertion order.
                MediaSource source = entry(o.getInt("id"), o.getString("name"), o.optString("category", "more"), null);
                source.type = o.optInt("type", 0);
                File pack = packFile(source);
                // A lookup image that was already downloaded makes the entry usable at once.
                if (pack.exists()) source.path = pack.getPath();
                // Being in remote is what marks an id as downloadable; the url is the prefix for
                // manifest.json and lut.png.
                remote.put(source.id, o.getString("url"));
                groups.computeIfAbsent(source.category, k -> new ArrayList<>()).add(source);
                items.add(source);
            }
        } catch (Exception ignored) {
            // no server list: the built-in filters only
        }
        // Copies the map, but the lists inside are the live group lists.
        return new LinkedHashMap<>(groups);
    }

    /**
     * A concurrent map because findLocal and download read it without the instance lock while
     * loadFilters writes it.
     */
    private final Map<Integer, String> remote = new java.util.concurrent.ConcurrentHashMap<>();

    public synchronized List<String> getCategoryKeys(int type, boolean withEmpty) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<MediaSource>> e : groups.entrySet()) {
            // With withEmpty false, categories with empty lists are dropped; "basic" always has
            // entries.
            if (withEmpty || !e.getValue().isEmpty()) keys.add(e.getKey());
        }
        return keys;
    }

    public synchronized List<MediaSource> getFilters(int type) {
        return new ArrayList<>(items);
    }

    public synchronized MediaSource getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public MediaSource getDefaultFilter() {
        return none;
    }

    /** The filter chosen last time (kept by id), else no filter. */
    public synchronized MediaSource getInitialFilter() {
        // Uses none's id when nothing is stored; a stored id that is no longer listed, or whose
        // image is not downloaded, falls back to none.
        int id = prefs().getInt("selected", none.id);
        for (MediaSource source : items) {
            if (source.id == id && findLocal(source) != null) return source;
        }
        return none;
    }

    public MediaSource getSelectedFilter() {
        // current is set only by setCurrentFilter; until then the stored choice is used.
        return current == null ? getInitialFilter() : current;
    }

    public MediaSource getCurrentFilter() {
        return current;
    }

    public void setCurrentFilter(MediaSource filter) {
        current = filter;
        // apply() writes the preference asynchronously; filter must not be null.
        prefs().edit().putInt("selected", filter.id).apply();
    }

    /** The entry when it is on the device (built in, or its lookup image downloaded), else null. */
    public MediaSource findLocal(MediaSource filter) {
        // Ids absent from remote, meaning the built-ins, or every id before a successful load,
        // count as local. For a downloaded id this also sets path as a side effect.
        if (!remote.containsKey(filter.id)) return filter;
        File pack = packFile(filter);
        if (!pack.exists()) return null;
        filter.path = pack.getPath();
        return filter;
    }

    public synchronized void addToQueue(MediaSource filter) {
        queue.add(filter.id);
    }

    public synchronized void clearState(int id) {
        queue.remove(id);
    }

    /** Fetches the filter's manifest and lookup image in the background; the callback hears on the main thread. */
    public void download(Context context, MediaSource filter, FilterLoadCallback callback) {
        // The handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread calls download.
        Handler main = new Handler(Looper.getMainLooper());
        // For an id not in remote, url is null, the request URL becomes malformed and the callback
        // gets onError.
        String url = remote.get(filter.id);
        new Thread(() -> {
            File manifest = new File(dir(), filter.id + ".json");
            File pack = packFile(filter);
            try {
                // Fetches the manifest first and the image second; progress 50 is reported between
                // them.
                save(url + "manifest.json", manifest);
                main.post(() -> callback.onProgress(50));
                save(url + "lut.png", pack);
                main.post(() -> {
                    callback.onProgress(100);
                    // The callbacks arrive in this order: progress 100, onFinish(null), then
                    // onDownloaded with both files.
                    callback.onFinish(null);
                    callback.onDownloaded(manifest, pack);
                });
            } catch (Exception e) {
                // Partial files are removed so that a half-written image is not later taken as
                // downloaded by findLocal or loadFilters.
                manifest.delete();
                pack.delete();
                // The HTTP status is not kept, so the code is 0; the message is "null" when the
                // exception has none.
                main.post(() -> callback.onError(new DownloadError(0, String.valueOf(e.getMessage()))));
            }
        }).start();
    }

    private static File dir() {
        File dir = new File(CameraApp.getGlobalContext().getFilesDir(), "filters");
        // The directory is created on each call; the file writes depend on it existing.
        dir.mkdirs();
        return dir;
    }

    private static File packFile(MediaSource filter) {
        return new File(dir(), filter.id + ".png");
    }

    private static android.content.SharedPreferences prefs() {
        return CameraApp.getGlobalContext().getSharedPreferences("camera_filter", Context.MODE_PRIVATE);
    }

    private static String read(String url) throws Exception {
        try (InputStream in = open(url)) {
            // Reads the whole body into memory and decodes it as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static void save(String url, File file) throws Exception {
        try (InputStream in = open(url); FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }

    private static InputStream open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits 5 seconds to connect and 10 seconds between reads.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        int code = connection.getResponseCode();
        // Only 200 is accepted; any other status disconnects and throws, for example "HTTP 404".
        if (code != 200) {
            connection.disconnect();
            throw new java.io.IOException("HTTP " + code);
        }
        return connection.getInputStream();
    }
}
