/*
 * WebView subclass that applies a fixed WebSettings profile after SafeWebView's constructor has
 * run its own setup. JavaScript, DOM storage, databases, wide viewport and zoom are on. File and
 * file-URL access are off, content access is on, automatic and multiple windows are off, mixed
 * content is blocked and third-party cookies are accepted. API-level checks guard the calls that
 * exist only on some versions, and several calls sit in their own try blocks so one failure leaves
 * the later settings applied.
 */
package browser.sdk.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import common.support.text.codec.StringDecoder;

public class ConfiguredWebView extends SafeWebView {

    public ConfiguredWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after SafeWebView's constructor, so values that WebHelper.configure set on the same
        // settings are overwritten here wherever the two overlap.
        configureSettings(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final void configureSettings(Context context) {
        final WebSettings settings = getSettings();
        // JavaScript has its own try block so that an exception here does not skip the settings
        // that follow.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception ignored) {
        }
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Built-in zoom stays on in every case; the call below only decides whether the on-screen
        // buttons are drawn.
        settings.setBuiltInZoomControls(true);

        PackageManager packageManager =
                context.getPackageManager();
        // On-screen zoom buttons are hidden when either system feature is present.
        settings.setDisplayZoomControls(
                !(packageManager.hasSystemFeature(StringDecoder.decode("")) ||
                        packageManager.hasSystemFeature(StringDecoder.decode(""))));
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        // Scrollbars are drawn over the content inside the padding, so they take no layout space.
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            // Applies only below API 17.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setEnableSmoothTransition(true);
            }
            //默认数据库也在缓存目录
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                settings.setDatabasePath(context.getCacheDir() + StringDecoder.decode(""));
            }
        } catch (Exception ignored) {
        }
        //需要用户手动激活音频视频自动播放
        try {
            // Greater than JELLY_BEAN means API 17 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                settings.setMediaPlaybackRequiresUserGesture(true);
            }
        } catch (Throwable ignored) {
        }
        // The geolocation database goes in the app's files directory rather than the cache
        // directory used for the older database path.
        settings.setGeolocationDatabasePath(context.getFilesDir().toString());
        //禁用文件访问
        settings.setAllowFileAccess(false);
        //zoom 支持
        settings.setSupportZoom(true);
        //网站只能通过provider来访问内容.
        settings.setAllowContentAccess(true);
        //禁止自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        //设置默认text encoding
        settings.setDefaultTextEncodingName(StringDecoder.decode(""));
        //禁用file协议访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both file-URL restrictions are applied only on API 16 and later.
            settings.setAllowFileAccessFromFileURLs(false);
            //禁用所有协议的访问file
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        //禁用弹出窗口
        settings.setSupportMultipleWindows(false);
        try {
            // 21 is the Lollipop API level, where both this and the cookie call below become
            // available.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        } catch (Exception ignored) {
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Third-party cookies are set per WebView, so this passes this view rather than a
                // global flag.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL is dropped without starting any load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.loadUrl(url);
    }

    /**
     * Can switch back on the file access that configureSettings turned off. It changes only
     * setAllowFileAccess and leaves the file-URL flags alone.
     */
    public void setWebViewFileAccess(boolean isEnable) {
        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(isEnable);
    }


}
