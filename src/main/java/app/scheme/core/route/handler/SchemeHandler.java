package app.scheme.core.route.handler;

import android.content.Context;
import android.net.Uri;

import app.camera.core.feature.router.link.DeepLinkRouter;

/** Routes the app's own scheme links (xapplink://<package>/<route>) met in web pages to the app's screens. */
public final class SchemeHandler {
    private SchemeHandler() {
    }

    /** The app link in url, or null when url is not one of the app's own links. */
    public static String parse(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        return "xapplink".equals(uri.getScheme()) ? url : null;
    }

    public static void open(Context context, String link) {
        DeepLinkRouter.open(context, link, "web", "web");
    }
}
