// Stand-in for the ad-mediation SDK (base.ads.mediation.*): a loaded ad ready to show. The ad it
// shows is a plain placeholder view ("Ad"): shown counts as an impression, a tap as a click, and it
// finishes after three seconds. No ad network is reached.
package base.ads.mediation.load.result;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import base.ads.mediation.splash.config.MediationAdConfiguration;
import kotlin.jvm.functions.Function1;

public final class LoadedAd<T> {
    private final T ad;
    private final String groMoreAdPosId;
    private final String amAdPosId;
    private SplashAdListener listener = new SplashAdListener() { };

    public LoadedAd(T ad, String groMoreAdPosId, String amAdPosId) {
        this.ad = ad;
        this.groMoreAdPosId = groMoreAdPosId;
        this.amAdPosId = amAdPosId;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public String groMoreAdPosId() {
        return groMoreAdPosId;
    }

    public String amAdPosId() {
        return amAdPosId;
    }

    public MediationAdConfiguration useMediationAdConfiguration(Function1<? super T, ? extends MediationAdConfiguration> reader) {
        return reader.invoke(ad);
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdImpression();
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdFinished(), 3000);
    }
}
