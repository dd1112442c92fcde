/* Stand-in for the in-app-purchase web plugin SDK (com.chaos.plugin.iap, not served): a call's result as the page receives it. */
package com.chaos.plugin.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class IAPResult {
    public final int code;
    public final String message;
    public final Object data;

    private IAPResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static IAPResult success() {
        return new IAPResult(0, "", null);
    }

    public static IAPResult success(Object data) {
        return new IAPResult(0, "", data);
    }

    public static IAPResult fail(String message) {
        return new IAPResult(-1, message, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("msg", message).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
