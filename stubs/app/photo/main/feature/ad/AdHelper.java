// Stand-in for the ad SDK's page ad helper (not rebuilt): no ad is held, so destroy has nothing to free.
package app.photo.main.feature.ad;

public final class AdHelper {
    public void destroy() {
    }
}
