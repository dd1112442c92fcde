package app.shared.core.view.purchase;

import android.app.Activity;
import android.net.Uri;

import app.camera.core.feature.router.link.DeepLinkRouter;

/**
 * Opens the VIP purchase flow: the VIP shop page (the "vip" route), offered to unlock the feature the
 * user came from; source names that page for statistics. Returns whether the shop was opened.
 */
public final class PurchaseLauncher {
    private PurchaseLauncher() {
    }

    public static boolean launch(Activity activity, String source) {
        String link = new Uri.Builder().scheme("xapplink").authority(activity.getPackageName()).appendPath("vip")
                .appendQueryParameter("source", source == null ? "" : source)
                .appendQueryParameter("unlock", "true").build().toString();
        DeepLinkRouter.open(activity, link, source, "vip");
        return true;
    }
}
