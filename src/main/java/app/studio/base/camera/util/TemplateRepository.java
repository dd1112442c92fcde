/*
 * A fetch runs on one background thread; replacing the shared list and calling back both happen on
 * the main thread. A main-thread reader of getTemplates therefore sees either the old list or the
 * whole new one, never a half-filled list. On failure the old list stays.
 */
package app.studio.base.camera.util;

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

import app.studio.base.camera.AppContext;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The cutout templates, fetched from {@code <template.host>template/cutout}
 * ({@code {"list":[{id,free,permission}]}}); the host is the "template.host" setting of the
 * "camera_common_host" preferences. getTemplates() gives the list, which each fetch refills in
 * place on the main thread.
 */
public final class TemplateRepository {
    public static final TemplateRepository INSTANCE = new TemplateRepository();

    public interface Callback {
        /** The templates, or null with the error text. */
        void onResult(List<StickerInfo> templates, String error);
    }

    /**
     * Static and single-threaded, so loads run one at a time in call order across the process.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written only in load's task posted to the main thread; getTemplates returns this same
     * object, so holders see each refill.
     */
    private final List<StickerInfo> templates = new ArrayList<>();

    private TemplateRepository() {
    }

    public List<StickerInfo> getTemplates() {
        return templates;
    }

    /** Fetches the list off the main thread and answers on it. */
    public void load(Callback callback) {
        // Read on the caller's thread at call time. The path is appended directly, so the host
        // must end with a slash: "h/" + "template/cutout".
        String host = AppContext.get().getSharedPreferences("camera_common_host", Context.MODE_PRIVATE)
                .getString("template.host", "https://shop.service.example/");
        EXECUTOR.execute(() -> {
            List<StickerInfo> list = new ArrayList<>();
            String error = null;
            try (Response response = client.newCall(new Request.Builder().url(host + "template/cutout").build()).execute()) {
                // A non-2xx status becomes an error such as "HTTP 404".
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                JSONArray array = new JSONObject(response.body().string()).getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // A missing "free" counts as free; a missing or JSON-null "permission" gives
                    // null.
                    list.add(new StickerInfo(item.getString("id"), item.optBoolean("free", true),
                            item.isNull("permission") ? null : item.optString("permission", null)));
                }
            } catch (Exception e) {
                // Any failure (network, status, JSON, missing id) drops the partly built list.
                // String.valueOf turns a null message into text, so error is non-null on every
                // failure.
                error = String.valueOf(e.getMessage());
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            String errorText = error;
            main.post(() -> {
                // Only a successful fetch replaces the shared list.
                if (errorText == null) {
                    templates.clear();
                    templates.addAll(list);
                }
                callback.onResult(errorText == null ? list : null, errorText);
            });
        });
    }
}
