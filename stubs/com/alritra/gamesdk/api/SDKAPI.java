/*
 * Stand-in for the maker's game SDK (not served): sign-in, billing and its plug-in host, with the
 * sign-in service (Accounts) and billing (Billing) kept in memory on this device. It calls no
 * server. Callbacks are answered at once on the calling thread.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.Accounts;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.pay.Billing;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

public class SDKAPI {
    public static final String VERSION = "1.0.0";
    private static final SDKAPI INSTANCE = new SDKAPI();
    private static volatile boolean dohEnabled = true;
    private static volatile String[] httpDnsIps = new String[0];

    private final Accounts accounts = new Accounts();
    private InitParam initParam;
    private String serverUrl;
    private boolean reviewRequested;

    public static SDKAPI getIns() {
        return INSTANCE;
    }

    public static void enableDoh(boolean enable) {
        dohEnabled = enable;
        SDKLog.i("SDKAPI: DNS over HTTPS " + (enable ? "on" : "off"));
    }

    public static void setHttpDnsIps(String[] ips) {
        httpDnsIps = ips.clone();
        SDKLog.i("SDKAPI: HTTP DNS list " + Arrays.toString(httpDnsIps));
    }

    public void lightModeEnable() {
        SDKLog.i("SDKAPI: light mode");
    }

    /** Keeps the settings, then loads the plug-ins the app lists and hands them the activity. */
    public void init(InitParam param) {
        if (param.activity == null || TextUtils.isEmpty(param.clientId) || TextUtils.isEmpty(param.serverUrl)) {
            throw new IllegalArgumentException("SDK init needs an activity, a client id and a server url");
        }
        initParam = param;
        serverUrl = param.serverUrl;
        SDKWrapper.getInstance().setContext(param.activity.getApplicationContext());
        ThirdSDKManager.loadSDKs(param.activity);
        SDKLog.i("SDKAPI: inited appId=" + param.appId + " server=" + serverUrl);
    }

    public int getAppId() {
        return initParam == null ? 0 : initParam.appId;
    }

    public String getClientId() {
        return initParam == null ? "" : initParam.clientId;
    }

    public void updateServer(String url) {
        serverUrl = url;
        SDKLog.i("SDKAPI: server " + url + " doh=" + dohEnabled + " dns=" + Arrays.toString(httpDnsIps));
    }

    public void onActivityStart(Activity activity) {
        SDKLog.i("SDKAPI: start " + activity.getClass().getSimpleName());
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
        GameEventData.ActivityResult result = new GameEventData.ActivityResult(requestCode, resultCode, data);
        for (SDKLife sdk : LifeSDKs.get().all()) {
            sdk.onActivityResult(result);
        }
    }

    public void loginByType(String type, SDKCallBack.Login callback) {
        if (TextUtils.isEmpty(type)) {
            callback.callback(1, "login type is empty");
            return;
        }
        try {
            callback.callback(0, accounts.loginByType(type).toString());
        } catch (JSONException e) {
            callback.callback(1, e.getMessage());
        }
    }

    public void loginByToken(String token, SDKCallBack.Login callback) {
        try {
            JSONObject reply = TextUtils.isEmpty(token) ? null : accounts.loginByToken(token);
            if (reply == null) {
                callback.callback(1, "invalid token");
            } else {
                callback.callback(0, reply.toString());
            }
        } catch (JSONException e) {
            callback.callback(1, e.getMessage());
        }
    }

    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback) {
        try {
            callback.callback(0, accounts.loginBySns(snsInfo).toString());
        } catch (JSONException e) {
            callback.callback(1, e.getMessage());
        }
    }

    public void logout(String channel) {
        accounts.logout();
        SDKLog.i("SDKAPI: logged out of " + channel);
    }

    /** The sign-in of that social network; an empty type is a cancelled sign-in. */
    public void getSnsInfo(String apiType, SDKCallBack.GetSnsInfo callback) {
        if (TextUtils.isEmpty(apiType)) {
            callback.callback(1, null, "sns sign-in cancelled");
            return;
        }
        callback.callback(0, accounts.snsInfo(apiType), "ok");
    }

    public void bindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Result callback) {
        try {
            JSONObject reply = accounts.bind(snsInfo, userId);
            callback.callback(reply.getInt("code"), reply.toString());
        } catch (JSONException e) {
            callback.callback(-1, e.getMessage());
        }
    }

    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Result callback) {
        try {
            callback.callback(0, accounts.check(snsInfo).toString());
        } catch (JSONException e) {
            callback.callback(-1, e.getMessage());
        }
    }

    public void unbindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Result callback) {
        if (accounts.unbind(snsInfo, userId)) {
            callback.callback(0, "unbound");
        } else {
            callback.callback(1, snsInfo.type + " account is not bound to user " + userId);
        }
    }

    /** The legacy pay path. */
    public void pay(String prodId, String prodPrice, String prodName, int gameId, SDKCallBack.Pay callback, String orderId, HashMap<String, String> extra) {
        PayEventData.PayData payData = new PayEventData.PayData();
        payData.payReq = new PayEventData.PayReq();
        payData.payReq.prodId = prodId;
        payData.payReq.prodPrice = prodPrice;
        payData.payReq.prodName = prodName;
        payData.payReq.appInfo = orderId;
        payData.payReq.extra = extra;
        SDKLog.i("SDKAPI: pay game " + gameId + " product " + prodId);
        Billing.get().pay(getAppId(), payData, callback);
    }

    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay callback) {
        Billing.get().payNew(getAppId(), serverUrl, payData, payType == null ? null : payType.paytype, callback);
    }

    /**
     * Channel actions: the SKU list of the catalog, and the store's review flow (request, then
     * launch). Replies are JSON; an unknown action answers code 1.
     */
    public void thirdExtend(String json, SDKCallBack.Extend callback) {
        String action = "";
        try {
            action = new JSONObject(json).optString("action");
            switch (action) {
                case "ACTION_GET_SKU_DETAILS_LIST":
                    callback.callback(0, skuCatalog().toString());
                    return;
                case "ACTION_REQUEST_REVIEW":
                    reviewRequested = true;
                    callback.callback(0, new JSONObject().put("action", action).put("requested", true).toString());
                    return;
                case "ACTION_LAUNCH_REVIEW":
                    if (reviewRequested) {
                        reviewRequested = false;
                        callback.callback(0, new JSONObject().put("action", action).put("launched", true).toString());
                    } else {
                        callback.callback(1, new JSONObject().put("action", action).put("msg", "no review requested").toString());
                    }
                    return;
                default:
                    callback.callback(1, new JSONObject().put("action", action).put("msg", "unsupported action").toString());
            }
        } catch (JSONException | IOException e) {
            callback.callback(1, JSONObject.quote(action + ": " + e.getMessage()));
        }
    }

    private static JSONArray skuCatalog() throws IOException, JSONException {
        try (InputStream in = SDKAPI.class.getResourceAsStream("sku_catalog.json")) {
            if (in == null) {
                throw new IOException("no SKU catalog");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONArray(out.toString(StandardCharsets.UTF_8.name()));
        }
    }
}
