/*
 * Stand-in for the maker's billing service (not served): orders kept in memory. Nothing is ever
 * paid here: every order answers unpaid.
 */
package com.alritra.gamesdk.pay;

import android.net.Uri;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Billing {
    public static final int CODE_INVALID_REQUEST = 1;
    public static final int CODE_UNPAID = 2;
    public static final int CODE_PAY_TYPE_UNSUPPORTED = 3;

    private static final Billing INSTANCE = new Billing();

    private static class Order {
        final SDKCallBack.Pay callback;
        boolean paid;

        Order(SDKCallBack.Pay callback) {
            this.callback = callback;
        }
    }

    private final Map<String, Order> orders = new HashMap<>();
    private int nextOrder = 1;

    public static Billing get() {
        return INSTANCE;
    }

    /** Makes the order for a request and hands it to the pay SDK registered for its pay type. */
    public void payNew(int appId, String serverUrl, PayEventData.PayData payData, String payType, SDKCallBack.Pay callback) {
        PayEventData.PayReq req = payData == null ? null : payData.payReq;
        if (req == null || TextUtils.isEmpty(req.prodId) || TextUtils.isEmpty(payType)) {
            callback.callback(CODE_INVALID_REQUEST, "invalid pay request");
            return;
        }
        SDKPayImpl paySDK = PaySDKs.get().get(payType);
        if (paySDK == null) {
            callback.callback(CODE_PAY_TYPE_UNSUPPORTED, "pay type " + payType + " is not supported");
            return;
        }
        try {
            payData.productInfo = product(req);
            payData.orderInfo = newOrder(appId, payType, callback);
            Uri.Builder payUrl = Uri.parse(serverUrl).buildUpon()
                    .appendPath("pay").appendPath(payType)
                    .appendQueryParameter("order_id", payData.orderInfo.platformOrderId)
                    .appendQueryParameter("product_id", req.prodId)
                    .appendQueryParameter("amount", req.prodPrice);
            HashMap<String, String> extra = paySDK.orderExtraParams();
            for (Map.Entry<String, String> param : extra.entrySet()) {
                payUrl.appendQueryParameter(param.getKey(), param.getValue());
            }
            payData.orderInfo.chargeData = new JSONObject().put("payUrl", payUrl.build().toString());
        } catch (JSONException | NumberFormatException e) {
            callback.callback(CODE_INVALID_REQUEST, "invalid pay request: " + e.getMessage());
            return;
        }
        SDKLog.i("Billing: order " + payData.orderInfo.platformOrderId + " -> " + payType);
        paySDK.pay(payData);
    }

    /** The legacy pay path: the order is made and its state answered at once. */
    public void pay(int appId, PayEventData.PayData payData, SDKCallBack.Pay callback) {
        try {
            payData.productInfo = product(payData.payReq);
        } catch (NumberFormatException e) {
            callback.callback(CODE_INVALID_REQUEST, "invalid pay request: " + e.getMessage());
            return;
        }
        payData.orderInfo = newOrder(appId, "default", callback);
        query(payData);
    }

    /** Answers the order's pay callback with its state. */
    public void query(PayEventData.PayData payData) {
        Order order;
        String orderId = payData.orderInfo == null ? null : payData.orderInfo.platformOrderId;
        synchronized (this) {
            order = orders.get(orderId);
            if (order != null && order.paid) {
                orders.remove(orderId);
            }
        }
        if (order == null) {
            SDKLog.e("Billing: no order " + orderId);
        } else if (order.paid) {
            order.callback.callback(0, "order " + orderId + " paid");
        } else {
            order.callback.callback(CODE_UNPAID, "order " + orderId + " not paid");
        }
    }

    private synchronized OrderInfo newOrder(int appId, String payType, SDKCallBack.Pay callback) {
        OrderInfo order = new OrderInfo();
        order.chargeType = payType;
        order.platformOrderId = "TY" + appId + "-" + (nextOrder++);
        orders.put(order.platformOrderId, new Order(callback));
        return order;
    }

    private static ProductInfo product(PayEventData.PayReq req) {
        ProductInfo product = new ProductInfo();
        product.prodId = req.prodId;
        product.prodName = req.prodName;
        product.prodPrice = req.prodPrice;
        product.prodCount = TextUtils.isEmpty(req.prodCount) ? 1 : Integer.parseInt(req.prodCount);
        product.appInfo = req.appInfo;
        return product;
    }
}
