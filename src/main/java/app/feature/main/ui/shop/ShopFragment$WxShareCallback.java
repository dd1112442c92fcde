package app.feature.main.ui.shop;

import android.app.Activity;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.core.toast.ToastUtils;
import app.feature.share.wx.WxShareManager;

/** Tells the user when the shop page could not be shared to WeChat. */
public final class ShopFragment$WxShareCallback implements WxShareManager.Callback {
    private final Activity activity;

    public ShopFragment$WxShareCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean success, String message) {
        if (!success) ToastUtils.showToast(activity, R.string.shop_share_failed);
    }
}
