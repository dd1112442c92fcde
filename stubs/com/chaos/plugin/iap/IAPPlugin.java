/*
 * Stand-in for the in-app-purchase web plugin SDK (com.chaos.plugin.iap, not served). The page calls
 * call(method, params, callbackId) on this JavaScript object; the call runs on the registered
 * GoodsApi on the main thread and its result goes back to the page as iapCallback(callbackId, result).
 */
package com.chaos.plugin.iap;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;

import org.json.JSONObject;

public final class IAPPlugin {
    private static GoodsApi goodsApi;
    private final WebView webView;

    public IAPPlugin(WebView webView) {
        this.webView = webView;
    }

    public static void registerApi(GoodsApi api) {
        goodsApi = api;
    }

    @JavascriptInterface
    public void call(final String method, final String params, final String callbackId) {
        webView.post(() -> dispatch(method, params, result -> webView.evaluateJavascript(
                "window.iapCallback && iapCallback(" + JSONObject.quote(callbackId) + "," + result.toJson() + ")", null)));
    }

    private static void dispatch(String method, String params, IAPCommonApi.IAPCallback callback) {
        GoodsApi api = goodsApi;
        if (api == null) {
            callback.onResult(IAPResult.fail("no api"));
            return;
        }
        try {
            JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            switch (method) {
                case "buyGoods": api.buyGoods(json.optInt("type"), json.optString("goodsId"), callback); break;
                case "godsList": api.godsList(json, callback); break;
                case "vipStatus": api.vipStatus(json, callback); break;
                case "freeTrial": api.freeTrial(json, callback); break;
                case "customActions": api.customActions(json.optString("action"), json.optJSONObject("params"), callback); break;
                case "isInstalled": callback.onResult(api.isInstalled() ? IAPResult.success() : IAPResult.fail("")); break;
                case "isSupport": callback.onResult(api.isSupport() ? IAPResult.success() : IAPResult.fail("")); break;
                default: callback.onResult(IAPResult.fail("unknown method " + method));
            }
        } catch (Exception e) {
            callback.onResult(IAPResult.fail(String.valueOf(e.getMessage())));
        }
    }
}
