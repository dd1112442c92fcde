/*
 * WebView base class whose constructor runs initialize, which takes three steps in order. On API
 * 11 to 16 it calls a hidden WebView method through reflection. It then calls WebHelper.configure
 * on the settings. On API 17 only, and only while accessibility is enabled, it changes the
 * AccessibilityManager state through reflection. Each step catches its exceptions, so construction
 * goes on when a reflected member is missing. isPrivateBrowsingEnabled returns false on API 15
 * when settings are null instead of calling super.
 */
package browser.sdk.core.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import browser.sdk.core.util.WebHelper;

import common.support.text.codec.StringDecoder;

import java.lang.reflect.Method;

public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Returns true whenever the API level is 11 to 16. invokeHiddenMethod catches its own
     * exceptions, so true means the call was attempted, not that the method existed.
     */
    public final boolean applyLegacyFix() {
        try {
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
                invokeHiddenMethod(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Called from the constructor, so it finishes before any subclass constructor body runs.
     * ConfiguredWebView relies on this to apply its settings last.
     */
    public final void initialize() {
        applyLegacyFix();
        try {
            WebHelper.configure(getSettings());
        } catch (Throwable ignored) {

        }
        disableAccessibilityInjection();
    }

    public final void invokeHiddenMethod(String methodName, String parameter) {
        try {
            // getDeclaredMethod searches only WebView itself and needs exactly one String
            // parameter. If no such method exists, NoSuchMethodException is thrown and caught
            // here.
            Method method = WebView.class.getDeclaredMethod(methodName, String.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(this, parameter);
            }
        } catch (Exception ignored) {

        }
    }

    public final void disableAccessibilityInjection() {
        // Returns at once on every API level other than 17.
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(StringDecoder.decode(""));
            // If accessibility is turned off, nothing is changed.
            if (!accessibilityManager.isEnabled()) {
                return;
            }
            Method setState = accessibilityManager.getClass().getDeclaredMethod(
                    StringDecoder.decode(""), int.class);
            setState.setAccessible(true);
            setState.invoke(accessibilityManager, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isPrivateBrowsingEnabled() {
        // The null-settings guard applies only on API 15; every other case goes to the normal
        // WebView result.
        if (Build.VERSION.SDK_INT == 15 && getSettings() == null) {
            return false;
        }
        return super.isPrivateBrowsingEnabled();
    }
}
