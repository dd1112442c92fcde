package app.camera.core.feature.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.camera.core.feature.router.link.DeepLinkRouter;

/** Opens a recommendation's action link: the app's own links through DeepLinkRouter, web links outside. */
public final class ActionLauncher {
    public static final Companion Companion = new Companion();

    private ActionLauncher() {
    }

    public static final class Companion {
        Companion() {
        }

        /** A link is valid when it names a scheme: the app's xapplink routes or a web address. */
        public boolean isValid(String url) {
            if (TextUtils.isEmpty(url)) return false;
            String scheme = Uri.parse(url).getScheme();
            return "xapplink".equals(scheme) || "http".equals(scheme) || "https".equals(scheme);
        }

        public void launch(String url, Context context, String source) {
            if ("xapplink".equals(Uri.parse(url).getScheme())) {
                DeepLinkRouter.open(context, url, "func_rec_guide", source);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
