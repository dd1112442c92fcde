/*
 * Stand-in for the app-bridge web plugin (org.alex.alexplugin, not served): the page's JavaScript
 * object for saving images, sharing, paying and opening pages. Each call goes to the handler that the
 * page's screen set in the app's BridgeHandlers (image saves on a background thread) and its outcome
 * goes back to the page as chaosCallback(method, ok).
 */
package org.alex.alexplugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.feature.main.bridge.ImageSaveHandler;
import app.feature.main.bridge.LinkShareHandler;
import app.feature.main.bridge.PageHandler;
import app.feature.main.bridge.PayShareHandler;
import app.feature.main.bridge.registry.BridgeHandlers;

public final class AlexChaosPlugin {
    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AlexChaosPlugin(WebView webView) {
        this.webView = webView;
    }

    private void reply(String method, boolean ok) {
        main.post(() -> webView.evaluateJavascript("window.chaosCallback && chaosCallback('" + method + "'," + ok + ")", null));
    }

    @JavascriptInterface
    public void saveImage(String url) {
        new Thread(() -> {
            ImageSaveHandler handler = BridgeHandlers.getImageSaveHandler();
            reply("saveImage", handler != null && handler.saveImageFromUrl(url));
        }).start();
    }

    @JavascriptInterface
    public void saveImageBase64(String data) {
        new Thread(() -> {
            ImageSaveHandler handler = BridgeHandlers.getImageSaveHandler();
            reply("saveImageBase64", handler != null && handler.saveImageFromBase64(data));
        }).start();
    }

    @JavascriptInterface
    public void shareLink(String link, String title, String content, String btn, String type) {
        main.post(() -> {
            LinkShareHandler handler = BridgeHandlers.getLinkShareHandler();
            if (handler != null) handler.shareLink(link, title, content, btn, type);
        });
    }

    @JavascriptInterface
    public void shareCard(String title, String content, String sparkId, String image, String uuid, String id,
                          String pageSource, String shareTitle) {
        main.post(() -> {
            PayShareHandler handler = BridgeHandlers.getPayShareHandler();
            if (handler != null) handler.shareCard(title, content, sparkId, image, uuid, id, pageSource, shareTitle);
        });
    }

    @JavascriptInterface
    public void shareWebPage(String title, String summary, String url) {
        main.post(() -> {
            PayShareHandler handler = BridgeHandlers.getPayShareHandler();
            if (handler != null) handler.shareWebPage(title, summary, url);
        });
    }

    @JavascriptInterface
    public void pay(String orderNo, String extraData, String productId, String channel, String token) {
        main.post(() -> {
            PayShareHandler handler = BridgeHandlers.getPayShareHandler();
            reply("pay", handler != null && handler.pay(orderNo, extraData, productId, channel, token));
        });
    }

    @JavascriptInterface
    public void openPage(String link) {
        main.post(() -> {
            PageHandler handler = BridgeHandlers.getPageHandler();
            if (handler != null) handler.openPage(link);
        });
    }

    @JavascriptInterface
    public void closePage() {
        main.post(() -> {
            PageHandler handler = BridgeHandlers.getPageHandler();
            if (handler != null) handler.closePage();
        });
    }
}
