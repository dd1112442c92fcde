package app.media.store.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.media.store.model.ui.result.LoadResult;

/**
 * Captures handed from the camera to the result screen, by key. A key not held gives an empty
 * result.
 */
public final class ImageStore {
    private static final ImageStore INSTANCE = new ImageStore();
    private final Map<String, LoadResult> results = new HashMap<>();

    public static ImageStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, LoadResult result) {
        results.put(key, result);
    }

    public synchronized AtomicReference<LoadResult> load(String key) {
        LoadResult result = key == null ? null : results.get(key);
        return new AtomicReference<>(result == null ? new LoadResult(null, null) : result);
    }
}
