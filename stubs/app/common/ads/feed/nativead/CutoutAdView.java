// Stand-in for the native-ad SDK's ad view: it loads through the native-ad stand-in
// lib.core.common.biz.ads.AdManager, which shows a plain "Ad" placeholder. No ad network is reached.
package app.common.ads.feed.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import lib.core.common.biz.ads.AdManager;

public final class CutoutAdView {
    public enum AdSize { LARGE2 }

    public interface AdListener {
        void onAdLoaded();

        void onAdClick();

        void onAdFailed();
    }

    private final AdManager manager;
    private final String name;

    public CutoutAdView(Context context, int adType, String name, AdSize size, FrameLayout container) {
        this.manager = new AdManager(context, adType, name, AdManager.Size.LARGE, container);
        this.name = name;
    }

    public void setAdListener(AdListener listener) {
        manager.setListener(new AdManager.AdListener() {
            @Override public void onAdLoaded() { listener.onAdLoaded(); }

            @Override public void onAdClick() { listener.onAdClick(); }

            @Override public void onAdClosed() { }
        });
    }

    public void load() {
        manager.load(name);
    }

    public void destroy() {
        manager.release();
    }
}
