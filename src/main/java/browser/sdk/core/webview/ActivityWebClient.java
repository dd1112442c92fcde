/*
 * Default WebClientListener bound to an Activity. Most callbacks do nothing and return null or
 * false. JavaScript alert, confirm, prompt and before-unload requests go to DialogHelper dialogs
 * on the stored activity. SSL errors are answered from a key built from CertHelper.keyOf(url) plus
 * the certificate's saved state: a key already in the shared static list proceeds at once, and any
 * other key makes the user decide in a dialog, with the key remembered on confirmation.
 * setActivity has to run before any dialog-backed callback can show something, and downloads go to
 * WebHelper with that activity.
 */
package browser.sdk.core.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import browser.sdk.core.R;
import browser.sdk.core.util.CertHelper;
import browser.sdk.core.util.DialogHelper;
import browser.sdk.core.util.WebHelper;

import common.support.text.codec.StringDecoder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ActivityWebClient implements WebClientListener {
    /**
     * Keys built by certificateKey for certificates the user confirmed. The list is static, so
     * every instance shares it for the life of the process. It is created lazily in
     * onReceivedSslErrorUrl, and this class only ever adds to it.
     */
    public static List<String> trustedCertHashes;

    /**
     * Context for dialogs, inflation and downloads. It stays null until setActivity is called, and
     * while it is null the JavaScript dialog callbacks return false.
     */
    public Activity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }


    /**
     * Returns null, so no replacement response is supplied for the request.
     */
    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(
            WebView view, android.webkit.WebResourceRequest request) {
        return null;
    }

    @Override
    public android.webkit.WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }

    /**
     * Returns false, so this listener never claims a URL load for itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onRequestFocus(WebView view) {

    }


    @Override
    public void onHistoryChanged(WebView view, String title, boolean isReload) {

    }

    @Override
    public void onPageCommitVisible(WebView view, String title) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {

    }

    @Override
    public void onVisitedHistoryUpdated(WebView view, String title, boolean isReload) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onFormResubmit(WebView view, Message dontResend, Message resend) {

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

    }

    @Override
    public void onReceivedHttpError(WebView view, android.webkit.WebResourceRequest req, android.webkit.WebResourceResponse rsp) {

    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
    }


    @Override
    public void onClientCertRequest(WebView view, ClientCertRequest request) {

    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {

    }

    /**
     * Returns true only when the JsResult has been handed to a dialog. Without an activity it
     * returns false and leaves the result untouched.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (activity != null) {
            DialogHelper.showAlert(activity, url, message, result);
            return true;
        }
        return false;
    }

    /**
     * Uses the same confirm dialog as onJsConfirm, so a before-unload request is answered like an
     * ordinary confirm.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (activity != null) {
            DialogHelper.showConfirm(activity, url, message, result);
            return true;
        }
        return false;
    }

    /**
     * The page's defaultValue is passed on so the prompt dialog can show it as the starting
     * answer.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (activity != null) {
            DialogHelper.showPrompt(activity, url, message, defaultValue, result);
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (activity != null) {
            DialogHelper.showConfirm(activity, url, message, result);
            return true;
        }
        return false;
    }

    /**
     * Inflated with a null parent, which is why the lint warning is suppressed.
     * LayoutInflater.from needs a Context, so activity must already be set when this is called.
     */
    @Override
    public View getVideoLoadingProgressView() {
        @SuppressLint("InflateParams") View x = LayoutInflater.from(activity).inflate(R.layout.tersearch_video_loading_progress, null);
        return x;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public void onDeprecatedEvent(String query, int position, String selectedUrl) {

    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onCloseWindow(WebView window) {

    }


    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void requestFilePaths(ValueCallback<String[]> valueCallback) {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty url returns at once, without calling proceed or cancel on the handler.
     * Otherwise the certificate key decides between proceeding immediately and asking the user.
     */
    @Override
    public void onReceivedSslErrorUrl(WebView view, SslErrorHandler handler, SslError error, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Created on first use so that the contains check below always has a list to search.
        if (trustedCertHashes == null) {
            trustedCertHashes = new ArrayList<>();
        }
        // Certificates the user already accepted for this key proceed without asking again.
        final String certHash = certificateKey(CertHelper.keyOf(url), error);
        // contains compares strings exactly, which is why certificateKey sorts the bundle entries:
        // the same certificate must give the same characters every time.
        if (trustedCertHashes.contains(certHash)) {
            handler.proceed();
            return;
        }
        // Only onConfirm records the key. After a cancel or reject nothing is stored, so the same
        // certificate shows the dialog again on its next error.
        DialogHelper.showSslErrorDialog(activity, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                handler.proceed();
                trustedCertHashes.add(certHash);
            }

            @Override
            public void onCancel() {
                handler.cancel();
            }

            @Override
            public void onReject() {
                handler.cancel();
            }
        });
    }

    /**
     * Builds a repeatable string. It starts with the key (String.valueOf turns null into "null")
     * and appends one "\nname=value" line per entry of the certificate's saved Bundle, in sorted
     * name order, with byte-array values written as a SHA-256 hex digest. For example, key
     * "example.com" with bundle {b=x, a=bytes} gives "example.com\na=<64 hex chars>\nb=x". With no
     * error or certificate only the key is returned, and if saveState returns null,
     * certificate.toString() is appended instead.
     */
    private static String certificateKey(String key, SslError error) {
        StringBuilder sb = new StringBuilder(String.valueOf(key));
        SslCertificate certificate = error != null ? error.getCertificate() : null;
        if (certificate != null) {
            Bundle state = SslCertificate.saveState(certificate);
            if (state != null) {
                // Bundle key order is not specified, so names are copied into a TreeSet to get a
                // fixed alphabetical order.
                for (String name : new TreeSet<>(state.keySet())) {
                    Object value = state.get(name);
                    sb.append('\n').append(name).append('=');
                    if (value instanceof byte[]) {
                        try {
                            // A SHA-256 digest is 32 bytes, giving 64 hex characters. "%02x" pads
                            // each byte, so 0x0a becomes "0a", and a negative byte such as -1
                            // prints as "ff".
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest((byte[]) value);
                            for (byte b : digest) {
                                sb.append(String.format("%02x", b));
                            }
                        } catch (Exception e) {
                            // If SHA-256 is not available, the raw bytes are written in
                            // Arrays.toString form, such as "[1, 2, 3]", which still stays
                            // repeatable.
                            sb.append(java.util.Arrays.toString((byte[]) value));
                        }
                    } else {
                        sb.append(value);
                    }
                }
            } else {
                sb.append('\n').append(certificate.toString());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Returns WebHelper.handleDownload's answer unchanged, passing it the activity and the
        // url.
        return WebHelper.handleDownload(activity, url, StringDecoder.decode(""));
    }

}
