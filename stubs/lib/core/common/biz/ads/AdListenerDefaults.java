// Stand-in for the native-ad SDK: the default body of AdManager.AdListener.onAdClick (nothing to do).
package lib.core.common.biz.ads;

public final class AdListenerDefaults {
    private AdListenerDefaults() {
    }

    public static void onAdClick(AdManager.AdListener listener) {
    }
}
