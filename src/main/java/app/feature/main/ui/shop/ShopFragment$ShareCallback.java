package app.feature.main.ui.shop;

import android.app.Activity;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.core.toast.ToastUtils;
import app.feature.ui.ShareCardLauncher;

/** Tells the user when a card from the shop page could not be shared. */
public final class ShopFragment$ShareCallback implements ShareCardLauncher.Callback {
    private final Activity activity;

    public ShopFragment$ShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShared(boolean success) {
        if (!success) ToastUtils.showToast(activity, R.string.shop_share_failed);
    }
}
