/*
 * Stand-in for the exported-webview library's TercelWebView (not served by any registry): the app's
 * ConfiguredWebView whose WebViewClient and WebChromeClient hand each page event to the page's
 * WebClientListener (its "browser callback"), as the library does. No network of its own.
 */
package org.tercel.libexportedwebview.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import browser.sdk.core.webview.ConfiguredWebView;
import browser.sdk.core.webview.WebClientListener;

public class TercelWebView extends ConfiguredWebView {
    private WebClientListener callback;
    private ValueCallback<Uri[]> fileCallback;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return callback != null && callback.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return callback != null && callback.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) callback.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (callback != null) callback.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) callback.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (callback != null) callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (callback != null) callback.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callback != null) callback.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            fileCallback = filePathCallback;
            return false;
        }
    };

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    public void setBrowserCallback(WebClientListener callback) {
        this.callback = callback;
    }

    public WebViewClient getTercelWebViewCient() {
        return webViewClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return webChromeClient;
    }

    /** Destroys the page: detached from its parent first, as a WebView must be. */
    public void udfud() {
        callback = null;
        if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
        destroy();
    }

    /** Hands a file-chooser result back to the page that asked for it. */
    public void difdufff(int requestCode, int resultCode, Intent data) {
        if (fileCallback == null) return;
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }
}
