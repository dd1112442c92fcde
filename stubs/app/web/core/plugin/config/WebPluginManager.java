/*
 * Stand-in for the web plugin SDK's manager (not served): init() makes each registered plugin (a class
 * with a WebView constructor) and adds it to the page as a JavaScript object under its registered
 * name, or under its class's simple name when that name is blank.
 */
package app.web.core.plugin.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebPluginManager {
    private final Map<String, Class<?>> plugins = new LinkedHashMap<>();
    private WebView webView;
    private Context context;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWebViewClient(WebViewClient client) {
        if (webView != null && client != null) webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (webView != null && client != null) webView.setWebChromeClient(client);
    }

    public void registerPlugin(String name, Class<?> plugin) {
        plugins.put(name == null || name.isEmpty() ? plugin.getSimpleName() : name, plugin);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void init() {
        for (Map.Entry<String, Class<?>> entry : plugins.entrySet()) {
            try {
                webView.addJavascriptInterface(entry.getValue().getConstructor(WebView.class).newInstance(webView), entry.getKey());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("plugin " + entry.getKey(), e);
            }
        }
    }

    public void destroy() {
        if (webView != null) {
            for (String name : plugins.keySet()) webView.removeJavascriptInterface(name);
        }
        plugins.clear();
        webView = null;
        context = null;
    }
}
