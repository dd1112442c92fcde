/* Stand-in for the in-app-purchase web plugin SDK (com.chaos.plugin.iap, not served): the goods API that the app implements for the shop page. */
package com.chaos.plugin.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface GoodsApi extends IAPCommonApi {
    void buyGoods(int type, String goodsId, IAPCallback callback);

    void customActions(String action, JSONObject params, IAPCallback callback);

    void freeTrial(JSONObject params, IAPCallback callback) throws JSONException;

    void godsList(JSONObject params, IAPCallback callback);

    void vipStatus(JSONObject params, IAPCallback callback);
}
