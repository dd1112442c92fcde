// Stand-in for the ad-mediation SDK (base.ads.mediation.*): splash-ad requests. A load answers on the
// main thread with a placeholder ad (LoadedAd); a preload puts one in the cache under the groMore
// position. No ad network is reached.
package base.ads.mediation.splash;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import base.ads.mediation.load.cancel.Cancelable;
import base.ads.mediation.load.result.LoadedAd;
import base.ads.mediation.splash.config.MediationAdConfiguration;
import base.ads.mediation.splash.config.MediationSplashAd;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SplashAdManager {
    private static final Map<String, LoadedAd<MediationSplashAd>> CACHE = new HashMap<>();

    private SplashAdManager() {
    }

    public static synchronized boolean hasCachedAd(String groMoreAdPosId) {
        return CACHE.containsKey(groMoreAdPosId);
    }

    /** Takes the cached ad out of the cache; null when there is none. */
    public static synchronized LoadedAd<MediationSplashAd> getCacheSplashAd(String groMoreAdPosId) {
        return CACHE.remove(groMoreAdPosId);
    }

    public static Cancelable load(String groMoreAdPosId, String amAdPosId, String fallbackAdPosId,
            MediationAdConfiguration configuration, Object extra, boolean splash,
            Function1<? super LoadedAd<MediationSplashAd>, Unit> onLoaded, Function0<Unit> onFailed) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable answer = () -> onLoaded.invoke(
                new LoadedAd<>(new MediationSplashAd(configuration), groMoreAdPosId, amAdPosId));
        handler.post(answer);
        return () -> handler.removeCallbacks(answer);
    }

    public static synchronized void preload(String groMoreAdPosId, String amAdPosId, String fallbackAdPosId,
            MediationAdConfiguration configuration) {
        if (groMoreAdPosId == null || groMoreAdPosId.isEmpty()) return;
        CACHE.put(groMoreAdPosId, new LoadedAd<>(new MediationSplashAd(configuration), groMoreAdPosId, amAdPosId));
    }
}
