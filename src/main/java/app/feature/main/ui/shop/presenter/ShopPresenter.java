/*
 * Fetches the VIP goods on a background thread and delivers them on the main thread to both the
 * attached ShopView and an optional IAP callback. It also reports the user's VIP and sign-in flags
 * as a small JSON object, and runs a purchase through PayHelper. Callers set the goods callback
 * and the pay-finished action before calling loadGoods or buyGoods if they want them run.
 */
package app.feature.main.ui.shop.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.camera.base.account.vip.VipManager;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;
import com.filter.camera.base.mvp.impl.BasePresenter;
import com.filter.camera.lite.utils.VipGoods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.base.core.account.LoginManager;
import app.base.core.common.util.PayHelper;
import app.camera.main.core.host.HostConfig;
import app.feature.main.ui.shop.contract.ShopView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shop's presenter: loads the VIP goods from the VIP host ({@code <vip.host>vip/goods.json}, a JSON
 * object whose "goods" array holds id, name and price), answers the page's VIP status, and buys
 * through the payment service.
 */
public final class ShopPresenter extends BasePresenter {
    /**
     * Bound to the main looper so network results reach the view on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Runs only after a purchase that PayHelper reports as paid.
     */
    private Function0<Unit> onPayFinished;
    /**
     * Gets the raw "goods" array on success, alongside the parsed list the view receives.
     */
    private IAPCommonApi.IAPCallback goodsCallback;

    private ShopView shopView() {
        return (ShopView) getView();
    }

    public void setOnPayFinished(Function0<Unit> action) {
        onPayFinished = action;
    }

    public void setGoodsCallback(IAPCommonApi.IAPCallback callback) {
        goodsCallback = callback;
    }

    public void loadGoods() {
        String url = HostConfig.getVipHost() + "vip/goods.json";
        new Thread(() -> {
            JSONArray array = null;
            // Try-with-resources closes the response; a non-success status or a missing body
            // leaves array null.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // getJSONArray throws when "goods" is absent or not an array, and the catch
                    // turns that into the failure path.
                    array = new JSONObject(response.body().string()).getJSONArray("goods");
                }
            } catch (Exception ignored) {
                // a failed load reports as no goods
            }
            JSONArray goods = array;
            main.post(() -> onGoods(goods));
        }).start();
    }

    private void onGoods(JSONArray array) {
        // Runs on the main thread, so the view and callback are read at delivery time; a null one
        // is skipped.
        ShopView view = shopView();
        IAPCommonApi.IAPCallback callback = goodsCallback;
        if (array == null) {
            if (view != null) view.onGoodsLoadFailed();
            if (callback != null) callback.onResult(IAPResult.fail("goods not loaded"));
            return;
        }
        List<VipGoods> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries are dropped: for [{...}, 5, {...}] the view gets two goods while
            // the callback still receives all three raw entries; an empty array is a success with
            // an empty list.
            if (item != null) list.add(new VipGoods(item));
        }
        if (view != null) view.onGoodsLoaded(list);
        if (callback != null) callback.onResult(IAPResult.success(array));
    }

    /** The user's VIP and sign-in state as the page reads it. */
    public void queryVipStatus(boolean refresh, IAPCommonApi.IAPCallback callback) {
        try {
            // Yields e.g. {"vip":true,"login":false}; put may throw JSONException, which turns the
            // answer into a failure.
            callback.onResult(IAPResult.success(new JSONObject().put("vip", VipManager.Companion.isVip())
                    .put("login", LoginManager.Companion.isLoggedIn())));
        } catch (Exception e) {
            // String.valueOf turns a null message into "null" instead of passing null on.
            callback.onResult(IAPResult.fail(String.valueOf(e.getMessage())));
        }
    }

    public void buyGoods(Activity activity, int type, String goodsId, IAPCommonApi.IAPCallback callback) {
        ShopView view = shopView();
        // PayHelper answers synchronously, and the type goes in as its decimal string, e.g. 2
        // becomes "2".
        if (PayHelper.INSTANCE.pay(activity, null, null, goodsId, null, String.valueOf(type))) {
            // The view is told first, then the caller's callback, then the pay-finished action.
            if (view != null) view.onPaySucceeded();
            callback.onResult(IAPResult.success());
            if (onPayFinished != null) onPayFinished.invoke();
        } else {
            if (view != null) view.onPayFailed();
            callback.onResult(IAPResult.fail("unpaid"));
        }
    }
}
