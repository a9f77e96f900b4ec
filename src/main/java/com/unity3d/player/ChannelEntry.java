package com.unity3d.player;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel this build is made for. EnjoyPay pays through the TY SDK's default path.
 */
public class ChannelEntry {
    /** EnjoyPay needs no channel adapter: null makes SDKManager run the default init. */
    static SDKManager.IChannelSDKAdapter createSDKAdapter() {
        return null;
    }

    /**
     * Turns the SDK's SKU details list into the list Unity reads, one object per product with
     * productId, price, currency, priceAmountMicros, title and description. A reply that is no
     * list throws.
     */
    static String normalizeSkuList(String skuList) throws JSONException {
        JSONArray skus = new JSONArray(skuList);
        JSONArray result = new JSONArray();
        for (int i = 0; i < skus.length(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            result.put(new JSONObject()
                    .put("productId", sku.getString("productId"))
                    .put("price", sku.optString("price"))
                    .put("currency", sku.optString("price_currency_code"))
                    .put("priceAmountMicros", sku.optLong("price_amount_micros"))
                    .put("title", sku.optString("title"))
                    .put("description", sku.optString("description")));
        }
        return result.toString();
    }
}
