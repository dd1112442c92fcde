/*
 * Callback contract for a WebView host, covering page loading, request interception, JavaScript
 * dialogs, SSL and HTTP errors, windows, media views, downloads, key events and console messages.
 * ActivityWebClient implements it; most of its methods do nothing, while dialogs, SSL handling and
 * downloads have real behaviour.
 */
package browser.sdk.core.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebClientListener {

    /**
     * Interception by request. ActivityWebClient returns null both here and in shouldInterceptUrl,
     * so it supplies no response of its own.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    void onPageCommitVisible(WebView view, String url);

    /**
     * Marked deprecated; ActivityWebClient implements it as an empty method.
     */
    @Deprecated
    void onDeprecatedEvent(String query, int position, String selectedUrl);

    void requestFilePaths(ValueCallback<String[]> valueCallback);

    void onFormResubmit(WebView view, Message dontResend, Message resend);

    void onVisitedHistoryUpdated(WebView view, String url, boolean isReload);

    void onPermissionRequest(PermissionRequest request);

    void onReceivedIcon(WebView view, Bitmap icon);

    Bitmap getDefaultVideoPoster();

    /**
     * The boolean says whether the implementer took charge of the JsResult. ActivityWebClient
     * returns true only when it has an activity to show a dialog on, and onJsPrompt, onJsConfirm
     * and onJsBeforeUnload follow the same rule.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    void onClientCertRequest(WebView view, ClientCertRequest request);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    void onHideCustomView();

    void onCloseWindow(WebView window);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onReceivedLoginRequest(WebView view, String realm, String account, String args);

    boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);

    /**
     * Returns the implementer's decision on the download. ActivityWebClient passes through
     * WebHelper.handleDownload's result.
     */
    boolean onDownloadStart(String url, String userAgent,
                            String contentDisposition, String mimetype,
                            long contentLength);

    void onPageFinished(WebView webView, String s);

    void onPageStarted(WebView webView, String s, Bitmap bitmap);


    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * Does the same job as shouldInterceptRequest, but is given a plain URL string instead of a
     * request object.
     */
    WebResourceResponse shouldInterceptUrl(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onRequestFocus(WebView view);

    void onHistoryChanged(WebView view, String title, boolean isReload);

    void onLoadResource(WebView view, String url);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    void onReceivedTitle(WebView view, String title);

    void onUnhandledKeyEvent(WebView view, KeyEvent event);

    void onReceivedHttpAuthRequest(WebView view,
                                   HttpAuthHandler handler, String host,
                                   String realm);

    /**
     * Has the same parameter shape as onFormResubmit; ActivityWebClient leaves both empty.
     */
    void onFormResubmission(WebView webView, Message message, Message message1);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The URL comes separately from the SslError. ActivityWebClient builds the
     * remembered-certificate key from it and returns early when it is empty.
     */
    void onReceivedSslErrorUrl(WebView view, final SslErrorHandler handler, final SslError error, final String url);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    /**
     * ActivityWebClient inflates this view from its activity, so setActivity must have been called
     * first.
     */
    View getVideoLoadingProgressView();

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);
}
