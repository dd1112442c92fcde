package app.feature.main.ui.shop.contract;

import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.lite.utils.VipGoods;

import java.util.List;

/** The shop page as its presenter drives it: payment outcomes and the goods list. */
public interface ShopView extends BaseView {
    void onPaySucceeded();

    void onPayFailed();

    void onPayCancelled();

    void onGoodsLoadFailed();

    void onGoodsLoaded(List<VipGoods> goods);
}
