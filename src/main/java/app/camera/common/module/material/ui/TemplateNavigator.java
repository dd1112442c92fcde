package app.camera.common.module.material.ui;

import android.content.Context;
import android.text.TextUtils;

import app.camera.core.feature.router.link.DeepLinkRouter;

/** Opens a template: its extra is the app link of the page that applies it. */
public final class TemplateNavigator {
    private TemplateNavigator() {
    }

    public static void openTemplate(Context context, String id, String type, String extra) {
        if (!TextUtils.isEmpty(extra)) DeepLinkRouter.open(context, extra, id, type);
    }
}
