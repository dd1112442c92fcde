package app.feature.main.ui.shop;

import android.app.Activity;
import android.text.TextUtils;

import app.feature.main.bridge.PageHandler;
import app.scheme.core.route.handler.SchemeHandler;
import com.web.core.view.launch.WebLauncher;

/** The shop page's page requests: the app's own links open their screens, others a web page; close ends the shop. */
public final class ShopFragment$PageHandler implements PageHandler {
    private final Activity activity;

    public ShopFragment$PageHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openPage(String link) {
        String appLink = SchemeHandler.parse(link);
        if (!TextUtils.isEmpty(appLink)) {
            SchemeHandler.open(activity, appLink);
        } else if (!TextUtils.isEmpty(link)) {
            WebLauncher.open(activity, "", link);
        }
    }

    @Override
    public void closePage() {
        activity.finish();
    }
}
