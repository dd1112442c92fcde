/*
 * Stand-in for the WeChat share SDK (not rebuilt): WeChat is never there, so every share reports
 * failure to its callback and sends nothing.
 */
package app.feature.share.wx;

import android.app.Activity;

import app.share.wx.ShareRequest;

public final class WxShareManager {
    public static final Companion Companion = new Companion();
    private static final WxShareManager instance = new WxShareManager();

    public interface Callback {
        void onShareResult(boolean success, String message);
    }

    public static final class Companion {
        public WxShareManager getInstance() {
            return instance;
        }
    }

    public void share(Activity activity, ShareRequest request, Callback callback) {
        if (callback != null) callback.onShareResult(false, "WeChat is not installed");
    }
}
