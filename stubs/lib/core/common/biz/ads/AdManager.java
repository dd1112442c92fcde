// Stand-in for the native-ad SDK's ad slot: a load puts a plain placeholder view ("Ad") in the
// container and reports it loaded; tapping it reports a click. No ad network is reached.
package lib.core.common.biz.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.foundation.app.support.analytics.EventTracker;

public final class AdManager {
    public enum Size { LARGE }

    public interface AdListener {
        void onAdLoaded();

        void onAdClick();

        void onAdClosed();
    }

    private final Context context;
    private final int position;
    private final String name;
    private FrameLayout container;
    private AdListener listener;

    public AdManager(Context context, int position, String name, Size size, FrameLayout container) {
        this.context = context;
        this.position = position;
        this.name = name;
        this.container = container;
    }

    public void setOnClose(Runnable onClose) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load(String scene) {
        EventTracker.record("ad", "load", position, name, scene);
        if (container == null) return;
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setMinHeight(120);
        ad.setOnClickListener(v -> { if (listener != null) listener.onAdClick(); });
        container.removeAllViews();
        container.addView(ad);
        if (listener != null) listener.onAdLoaded();
    }

    public void release() {
        if (container != null) container.removeAllViews();
        container = null;
        listener = null;
    }
}
