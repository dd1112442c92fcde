package com.filter.camera.lite.utils;

import org.json.JSONObject;

/** One VIP product of the shop: its id, name and price as the goods list gives them. */
public final class VipGoods {
    public final String id;
    public final String name;
    public final String price;

    public VipGoods(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        price = json.optString("price");
    }
}
