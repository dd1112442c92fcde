package app.sdk.core.base.net;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/** The URLs of the content requests in flight: added when sent, removed once handled. */
public final class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();
    private final Set<String> urls = new HashSet<>();

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String url) {
        urls.add(url);
    }

    public synchronized boolean contains(String url) {
        return urls.contains(url);
    }

    public synchronized void remove(String url) {
        urls.remove(url);
    }

    /** What came back for a request: the HTTP code (-1 when none), the body, and a failure's text. */
    public static final class Response {
        public int code;
        public InputStream body;
        public String error;

        public Response(int code, InputStream body, String error) {
            this.code = code;
            this.body = body;
            this.error = error;
        }
    }
}
