/*
 * Stand-in for the maker's game SDK (not served): sign-in, billing and its plug-in host. Users,
 * their tokens, SNS bindings and orders are kept in memory; no server is called. Callbacks are
 * answered at once on the calling thread, and no order is ever paid.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SDKAPI {
    private static final SDKAPI INSTANCE = new SDKAPI();
    private static boolean dohEnabled = true;
    private static String[] httpDnsIps;

    private int appId;
    private String serverUrl;
    /** User id to login type, user id to token, SNS type to user id, order id to its pay callback. */
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, SDKCallBack.Pay> orders = new HashMap<>();
    private int nextUserId = 100001;
    private String currentUser;

    public static SDKAPI getIns() {
        return INSTANCE;
    }

    public static void enableDoh(boolean enable) {
        dohEnabled = enable;
    }

    public static void setHttpDnsIps(String[] ips) {
        httpDnsIps = ips;
    }

    public void lightModeEnable() {
    }

    /** Keeps the settings, then loads the plug-ins the app lists and hands them the activity. */
    public void init(InitParam param) {
        appId = param.appId;
        serverUrl = param.serverUrl;
        SDKWrapper.getInstance().context = param.activity.getApplicationContext();
        ThirdSDKManager.loadSDKs(param.activity);
    }

    public int getAppId() {
        return appId;
    }

    public void updateServer(String url) {
        serverUrl = url;
        SDKLog.i("SDKAPI: server " + url + " doh=" + dohEnabled + " dns=" + Arrays.toString(httpDnsIps));
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().all()) {
            sdk.onResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().all()) {
            sdk.onPause(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SDKLife sdk : LifeSDKs.get().all()) {
            sdk.onActivityResult(new GameEventData.ActivityResult(requestCode, resultCode, data));
        }
    }

    /** Signs in the user of that type, made on first use. */
    public void loginByType(String type, SDKCallBack.Login callback) {
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (user.getValue().equals(type)) {
                callback.callback(0, login(user.getKey()));
                return;
            }
        }
        callback.callback(0, login(newUser(type)));
    }

    public void loginByToken(String token, SDKCallBack.Login callback) {
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                callback.callback(0, login(entry.getKey()));
                return;
            }
        }
        callback.callback(1, "invalid token");
    }

    /** Signs in the user bound to that SNS account; an unbound one gets a new user bound to it. */
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback) {
        callback.callback(0, login(bindings.computeIfAbsent(snsInfo.type, this::newUser)));
    }

    /** The signed-in user's token is no longer valid. */
    public void logout(String channel) {
        tokens.remove(currentUser);
    }

    /** The account of that social network; an empty type is a cancelled sign-in. */
    public void getSnsInfo(String apiType, SDKCallBack.GetSnsInfo callback) {
        if (TextUtils.isEmpty(apiType)) {
            callback.callback(1, null, "sns sign-in cancelled");
        } else {
            callback.callback(0, new SnsInfo(apiType), "ok");
        }
    }

    /** Code 0 with the user's login data, else 1 with result.code 2 (no user) or 4 (bound elsewhere). */
    public void bindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Result callback) {
        String bound = bindings.get(snsInfo.type);
        if (!users.containsKey(userId)) {
            callback.callback(1, reply("code", 2, "msg", "no user " + userId));
        } else if (bound != null && !bound.equals(userId)) {
            callback.callback(1, reply("code", 4, "msg", snsInfo.type + " account is bound to another user"));
        } else {
            bindings.put(snsInfo.type, userId);
            callback.callback(0, loginData(userId));
        }
    }

    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Result callback) {
        String bound = bindings.get(snsInfo.type);
        callback.callback(0, reply("code", 0, "exist", bound == null ? "0" : "1",
                "userId", bound, "bindInfo", snsInfo.type));
    }

    public void unbindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Result callback) {
        if (userId.equals(bindings.get(snsInfo.type))) {
            bindings.remove(snsInfo.type);
            callback.callback(0, "unbound");
        } else {
            callback.callback(1, snsInfo.type + " account is not bound to user " + userId);
        }
    }

    /** The legacy pay path: the order is made and its state answered at once. */
    public void pay(String prodId, String prodPrice, String prodName, int gameId, SDKCallBack.Pay callback, String orderId, HashMap<String, String> extra) {
        queryOrder(newOrder(callback));
    }

    /** Makes the order for the product, its pay URL with the channel's params, and hands it to its pay type's SDK. */
    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay callback) {
        SDKPayImpl paySDK = PaySDKs.get().get(payType.paytype);
        if (paySDK == null) {
            callback.callback(1, "pay type " + payType.paytype + " is not supported");
            return;
        }
        ProductInfo product = new ProductInfo();
        try {
            product.prodCount = Integer.parseInt(payData.payReq.prodCount);
        } catch (NumberFormatException e) {
            callback.callback(1, "invalid product count " + payData.payReq.prodCount);
            return;
        }
        product.prodId = payData.payReq.prodId;
        product.prodPrice = payData.payReq.prodPrice;
        product.appInfo = payData.payReq.appInfo;
        payData.productInfo = product;
        OrderInfo order = new OrderInfo();
        order.chargeType = payType.paytype;
        order.platformOrderId = newOrder(callback);
        Uri.Builder payUrl = Uri.parse(serverUrl).buildUpon().appendPath("pay")
                .appendQueryParameter("order_id", order.platformOrderId);
        for (Map.Entry<String, String> param : paySDK.orderExtraParams().entrySet()) {
            payUrl.appendQueryParameter(param.getKey(), param.getValue());
        }
        order.chargeData = json("payUrl", payUrl.toString());
        payData.orderInfo = order;
        paySDK.pay(payData);
    }

    /** Answers the order's pay callback: unpaid (code 2). */
    public void queryOrder(String orderId) {
        orders.get(orderId).callback(2, "order " + orderId + " not paid");
    }

    /** Channel actions: the catalog's SKU list and the store's review flow; others answer code 1. */
    public void thirdExtend(String request, SDKCallBack.Extend callback) {
        try {
            switch (new JSONObject(request).optString("action")) {
                case "ACTION_GET_SKU_DETAILS_LIST":
                    try (InputStream in = SDKAPI.class.getResourceAsStream("sku_catalog.json")) {
                        callback.callback(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    break;
                case "ACTION_REQUEST_REVIEW":
                case "ACTION_LAUNCH_REVIEW":
                    callback.callback(0, request);
                    break;
                default:
                    callback.callback(1, json("msg", "unsupported action").toString());
            }
        } catch (JSONException | IOException e) {
            callback.callback(1, JSONObject.quote(e.toString()));
        }
    }

    private String newUser(String type) {
        String userId = String.valueOf(nextUserId++);
        users.put(userId, type);
        return userId;
    }

    private String login(String userId) {
        currentUser = userId;
        return loginData(userId);
    }

    /** {"result": login data}, the token issued on the user's first sign-in. */
    private String loginData(String userId) {
        String token = tokens.computeIfAbsent(userId, user -> UUID.randomUUID().toString());
        return reply("userId", Integer.valueOf(userId), "type", users.get(userId), "token", token);
    }

    private String newOrder(SDKCallBack.Pay callback) {
        String orderId = "TY" + appId + "-" + (orders.size() + 1);
        orders.put(orderId, callback);
        return orderId;
    }

    /** {"result": {key: value, ...}}, the shape of the sign-in service's replies. */
    private static String reply(Object... keysAndValues) {
        return json("result", json(keysAndValues)).toString();
    }

    /** A JSON object of the keys and values; a null value leaves its key out. */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
