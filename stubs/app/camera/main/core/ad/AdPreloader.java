/* Stand-in for the ad SDK's preloader (not rebuilt): the placeholder ads need no preloading. */
package app.camera.main.core.ad;

public final class AdPreloader {
    private AdPreloader() {
    }

    public static void preload(String placement) {
    }
}
