package app.common.lib.util.helper;

import android.app.Activity;
import android.text.TextUtils;

import app.camera.core.feature.router.link.DeepLinkRouter;

/** Opens an app page by its deep link; an empty link opens nothing. */
public final class Navigator {
    private Navigator() {
    }

    public static void open(Activity activity, String link) {
        if (!TextUtils.isEmpty(link)) DeepLinkRouter.open(activity, link, "music_photo", "music_photo");
    }
}
