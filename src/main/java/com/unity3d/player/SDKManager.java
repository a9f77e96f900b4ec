/*
 * Bridges a Unity game to several native Android SDKs: login and account linking, payments and
 * product queries, Play Games commands, analytics events, store reviews, social sharing and AdBox
 * ads. Unity calls the public static methods. Results go back as JSON strings through
 * UnityPlayer.UnitySendMessage: most go to TYSdkFacade, while ad, consent and AdBox init events go
 * to NativeCallBack.UnifiedNativeCallback. InitSDK must run first, because it picks the channel
 * and creates the optional channel adapter. Several entry points then hand work to that adapter
 * when it implements the matching optional interface, and otherwise use a default path or do
 * nothing. Shared static state includes the SnsInfo cached between linking and login, the lazily
 * built analytics client and the Play Games send guard that gates session-bound commands.
 */
package com.unity3d.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adbox.sdk.AdBoxConfig;
import com.adbox.sdk.AdBoxSdk;
import com.adbox.sdk.ad.AdValue;
import com.adbox.sdk.ad.InterstitialAd;
import com.adbox.sdk.ad.RewardAd;
import com.adbox.sdk.ad.callback.AdError;
import com.adbox.sdk.ad.callback.AdLoadInfo;
import com.adbox.sdk.ad.callback.AdRevenueInfo;
import com.adbox.sdk.ad.callback.AdRewardInfo;
import com.adbox.sdk.ad.callback.AdShowInfo;
import com.adbox.sdk.ad.callback.InitCallback;
import com.adbox.sdk.ad.callback.InterstitialAdLoadCallback;
import com.adbox.sdk.ad.callback.InterstitialAdShowCallback;
import com.adbox.sdk.ad.callback.RewardedAdLoadCallback;
import com.adbox.sdk.ad.callback.RewardedAdShowCallback;
import com.adbox.sdk.consent.AdBoxConsentConfig;
import com.adbox.sdk.consent.ConsentStatus;
import com.adbox.sdk.consent.ExternalConsentConfig;
import com.adbox.sdk.consent.MaxConsentConfig;
import com.adbox.sdk.mediation.MediationSdkManager;
import com.applovin.sdk.AppLovinSdk;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all state here is process-wide and shared by every caller, whichever
 * thread it calls from.
 */
public class SDKManager {
    /**
     * Main-looper handler: login calls and Play Games commands are posted here, so SDKAPI and the
     * Play Games clients run on the UI thread whatever thread Unity calls from.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = "SDKManager";
    /**
     * SnsInfo cached by LinkAccount on its account-check path. UnityLoginBySnsInfo and
     * ChangeLinkAccount read it; every login callback and CleanLinkTmpSnsInfo clear it.
     */
    private static SnsInfo tmpSnsInfo = null;
    /**
     * Analytics client, built on first use by GetGameGa and reused afterwards.
     */
    private static IGASDK gasdk = null;
    private static String curType = "tyGuest";
    // 实际 channel 在 InitSDK 时设置，并同步给 Unity 侧 TYSdkFacade
    private static String channel = "GooglePlay";

    /**
     * 渠道 SDK 适配器接口，由 ChannelEntry.createSDKAdapter() 创建。
     */
    public interface IChannelSDKAdapter {
        /** 由 SDKManager.InitSDK 调用，渠道 SDK 在此 init */
        void init(Activity activity);
    }

    /**
     * 可选：渠道 SDK 暴露商品详情查询能力时实现。接入层通过 instanceof 优雅降级，
     * 没实现的渠道走 default 路径（通过 TY SDK 拉商品列表）。
     */
    public interface IProductQueryAdapter {
        /** 查询商品列表 */
        void queryProducts();

        /** 用 product id 列表查价格 */
        void queryProducts(String productIds);
    }

    /** 可选：渠道 SDK 暴露 consume 与支付能力时实现 */
    public interface IPaymentAdapter {
        /** 消耗一笔未消耗订单 */
        void consume(String payload);

        /** 发起支付流程 */
        void pay(
                final Activity activity,
                String prodId, String prodPrice, String prodName,
                String prodCount, String orderId, String extra);
    }

    /** 可选：渠道 SDK 暴露 pending purchases 查询能力时实现 */
    public interface IPendingPurchaseAdapter {
        /**
         * Called by QueryPendingPurchases, which returns right after this call, so no fallback
         * PendingPurchasesResult is sent on this path.
         */
        void queryPendingPurchases();
    }

    /** 可选：渠道 SDK 需要刷新支付服务时实现 */
    public interface IBillingLifecycleAdapter {
        /**
         * Invoked by RefreshBillingService; for channels without this interface that call does
         * nothing.
         */
        void refreshBilling();
    }

    /** 可选：渠道 SDK 提供商店页地址时实现 */
    public interface IChannelInfoAdapter {
        /**
         * GetStorePageUri returns this result unchanged, and any throwable raised here becomes an
         * empty string there.
         */
        String getStorePageUri(Activity activity);
    }

    /** 可选：原生评分流程接入层 */
    public interface IReviewAdapter {
        /**
         * Used by Review only when channel equals "Flexion", and it receives the current Unity
         * activity.
         */
        void review(Activity activity);
    }

    /**
     * Callback for RequestRustoreReView. On success it receives a JSON object holding only code 0;
     * on failure it receives the non-zero code and the raw data text from the SDK.
     */
    public interface ReviewResultCallback {
        void onReviewSuccess(JSONObject data);
        void onReviewError(int code, String errorStr);
    }

    /** 由 InitSDK 通过 ChannelEntry 创建的渠道适配器，可为 null（此时走默认初始化） */
    private static IChannelSDKAdapter sdkAdapter = null;

    /**
     * Passes the product id string unchanged to a channel that implements IProductQueryAdapter.
     * Without one it only logs an error, and Unity gets no reply from this method.
     */
    public static void queryProductsByIDs(String productIds){
        Log.i(TAG, "[FLEXION-SKU-PRICE] queryProductsByIDs productIds=" + productIds + " adapter=" + (sdkAdapter != null ? sdkAdapter.getClass().getName() : "null"));
        if (sdkAdapter instanceof IProductQueryAdapter) {
            ((IProductQueryAdapter) sdkAdapter).queryProducts(productIds);
        } else {
            Log.e(TAG, "queryProductsByIDs: no product query adapter");
        }
    }

    /**
     * Consumption happens only through an IPaymentAdapter; on the default channel this method does
     * nothing and sends nothing to Unity.
     */
    public static void ConsumePurchase(String purchaseToken){
        if (sdkAdapter instanceof IPaymentAdapter) {
            ((IPaymentAdapter) sdkAdapter).consume(purchaseToken);
        }
    }

    public static void QueryPendingPurchases() {
        Log.i(TAG, "QueryPendingPurchases");
        if (sdkAdapter instanceof IPendingPurchaseAdapter) {
            ((IPendingPurchaseAdapter) sdkAdapter).queryPendingPurchases();
            return;
        }
        // 默认渠道不支持 pending purchase：空结果 stub，让 Unity 线程仍能拿到回调
        try {
            JSONObject respJson = new JSONObject();
            respJson.put("code", 0);
            // respObj is the two-character string "[]" rather than a nested JSON array, and code
            // is 0.
            respJson.put("respObj", "[]");
            UnityPlayer.UnitySendMessage("TYSdkFacade", "PendingPurchasesResult", respJson.toString());
        } catch (JSONException e) {
            Log.e(TAG, "QueryPendingPurchases fallback json error: " + e.getMessage());
        }
    }

    /**
     * Does nothing unless the adapter implements IBillingLifecycleAdapter.
     */
    public static void RefreshBillingService() {
        if (sdkAdapter instanceof IBillingLifecycleAdapter) {
            ((IBillingLifecycleAdapter) sdkAdapter).refreshBilling();
        }
    }

    /**
     * Only logs a warning; no billing state is touched here.
     */
    public static void CancelBillingFlow() {
        Log.w(TAG, "CancelBillingFlow");
    }

    /**
     * Returns an empty string when no IChannelInfoAdapter is present or when the adapter throws,
     * so callers must treat "" as no store page.
     */
    public static String GetStorePageUri() {
        if (sdkAdapter instanceof IChannelInfoAdapter) {
            try {
                return ((IChannelInfoAdapter) sdkAdapter).getStorePageUri(UnityPlayer.currentActivity);
            } catch (Throwable t) {
                Log.w(TAG, "GetStorePageUri exception: " + t.getMessage());
            }
        }
        return "";
    }

    /**
     * True only when Play Services report ConnectionResult.SUCCESS. A missing activity, any
     * exception or any other result code gives false.
     */
    public static boolean IsGooglePlayServicesAvailable() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                Log.w(TAG, "IsGooglePlayServicesAvailable: activity is null");
                return false;
            }
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int resultCode = availability.isGooglePlayServicesAvailable(activity);
            boolean available = resultCode == ConnectionResult.SUCCESS;
            Log.i(TAG, "IsGooglePlayServicesAvailable: available=" + available + " resultCode=" + resultCode);
            return available;
        } catch (Exception e) {
            Log.w(TAG, "IsGooglePlayServicesAvailable exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Order matters: the channel is set and sent to Unity before any SDK init, so TYSdkFacade gets
     * SetChannelFromNative before any InitResult from this flow.
     */
    public static void InitSDK(final Activity activity, String initConfigJson) {
        // 接入层反向同步：native 决定 channel，发给 Unity 侧 TYSdkFacade。
        channel = "EnjoyPay";
        // A null adapter means there is no channel SDK, and the default TY SDK path below runs
        // instead.
        sdkAdapter = ChannelEntry.createSDKAdapter();
        UnityPlayer.UnitySendMessage("TYSdkFacade", "SetChannelFromNative", channel);

        // With an adapter, initDefault is skipped entirely. Nothing in this method sends
        // InitResult on this path, so that report has to come from the adapter's init, for example
        // via notifyInitResult.
        if (sdkAdapter != null) {
            sdkAdapter.init(activity);
            return;
        }
        initDefault(activity);
    }

    /** 默认渠道兜底：没有渠道适配器时直接初始化 TY SDK。 */
    private static void initDefault(final Activity activity) {
        // All setup runs on the UI thread, and lightModeEnable runs before init. The steps after
        // init run only if init did not throw, in this order: the activity flag is set, the SDK
        // gets onActivityStart and then onActivityResume, and InitResult code 0 is sent.
        activity.runOnUiThread(() -> {
            SDKAPI.getIns().lightModeEnable();
            try {
                SDKAPI.getIns().init(new InitParam.Builder()
                        .withActivity(activity)
                        .withAppId(Integer.valueOf(ConfigManager.SDK_APPID))
                        .withClientId(ConfigManager.SDK_CLIENTID)
                        .withServerUrl(ConfigManager.SDK_LOGIN_SERVER_URL)
                        .build());

                TYUnityActivity.setSdkInited();
                SDKAPI.getIns().onActivityStart(activity);
                SDKAPI.getIns().onActivityResume(activity);
                notifyInitResult(true, "ok");
            }catch (Exception e) {
                // Any failure here, including a non-numeric ConfigManager.SDK_APPID rejected by
                // Integer.valueOf, sends InitResult with code 1 and the exception message, which
                // can be null.
                System.out.println("initSDK Exception " +e);
                notifyInitResult(false, e.getMessage());
            }
        });
    }

    /** 把 init 完成信号推到 Unity 侧。
     *  IChannelSDKAdapter 的实现可直接复用，无需自己拼 SendMessage。 */
    static void notifyInitResult(final boolean success, final String msg) {
        try {
            JSONObject json = new JSONObject();
            // code is 0 for success and 1 for failure; for example, notifyInitResult(false,
            // "timeout") sends {"code":1,"msg":"timeout"}.
            json.put("code", success ? 0 : 1);
            json.put("msg", msg);
            UnityPlayer.UnitySendMessage("TYSdkFacade", "InitResult", json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "notifyInitResult error: " + e);
        }
    }

    /**
     * Turns the SDK login callback into the LoginResult message. With code 0, data must be JSON
     * holding a result object: {"result":{"userId":7}} becomes
     * {"code":0,"loginData":{"userId":7}}. A non-zero code passes the raw text as errStr. A
     * missing result or bad JSON falls to the catch, which sends {"code":1}.
     */
    public static void parseLoginInfo(int code, String data){
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);

            if (code == 0) {
                JSONObject obj = new JSONObject(data);
                json.put("loginData", obj.getJSONObject("result"));
            }
            else {
                json.put("errStr", data);
            }

            UnityPlayer.UnitySendMessage("TYSdkFacade", "LoginResult", json.toString());
        }
        catch (Exception e) {
            Log.e(TAG, "SDKManager-parseLoginInfo-Exception"+e);
            SDKLog.e("SDKManager-parseLoginInfo-Exception"+e);
            UnityPlayer.UnitySendMessage("TYSdkFacade", "LoginResult", "{\"code\":1}");
        }
    }
    
    /**
     * DoH is switched off through SetDNSIPsEnable, which does nothing on the "Flexion" channel,
     * before the new URL is applied. Both steps run on the caller's thread and are not posted.
     */
    public static void UnityResetServerUrl(final String serverUrl){
        SDKLog.i("UnityResetServerUrl : " + serverUrl);
        SetDNSIPsEnable(false);
        SDKAPI.getIns().updateServer(serverUrl);
    }

    /**
     * The token string is passed through unchanged. The result arrives through mLogin, which also
     * clears the cached SnsInfo.
     */
    public static void UnityLoginByTokenFun(final String loginInfoBase64Str){
        SDKLog.i("UnityLoginByTokenFun");
        handler.post(() -> SDKAPI.getIns().loginByToken(loginInfoBase64Str, mLogin));
     }

    /** 用缓存的 SnsInfo 登录，返回其登录类型 */
    public static String UnityLoginBySnsInfo() {
        // Read once: a login result or CleanLinkTmpSnsInfo may clear the cache before the posted login runs.
        SnsInfo snsInfo = tmpSnsInfo;
        // Without a cached SnsInfo, Unity still gets a LoginResult {"code":1}, posted to the main
        // thread, and the return value is empty.
        if (snsInfo == null) {
            handler.post(() -> UnityPlayer.UnitySendMessage("TYSdkFacade", "LoginResult", "{\"code\":1}"));
            return "";
        }
        SDKLog.i("UnityLoginBySns : " + snsInfo);
        handler.post(() -> SDKAPI.getIns().loginBySnsInfo(snsInfo, mLogin));
        // The type is returned at once, before the posted login has run.
        return snsInfo.type;
    }

    /**
     * Same call as UnityLogin: the string is used as a login type, and the result goes through
     * mLogin.
     */
    public static void UnityGetIdentityFun(final String userStr){
        SDKLog.i("UnityGetIdentityFun : " + userStr);
        handler.post(() -> SDKAPI.getIns().loginByType(userStr, mLogin));
    }

    /**
     * The argument is passed to loginByType as the login type; the SDK receives no other user data
     * from this call.
     */
    public static void UnityLogin(final String userName) {
        SDKLog.i("UnityLogin : " + userName);
        handler.post(() -> SDKAPI.getIns().loginByType(userName, mLogin));
    }

    /**
     * 用户注销
     */
    public static void UnityLogOutByChannel(String channel) {
        // The channel parameter shadows the static channel field, so logout receives the caller's
        // value, not the one InitSDK chose.
        SDKLog.i("UnityLoginOut : ");
        handler.post(() -> SDKAPI.getIns().logout(channel));
    }

    /**
     * Links userId to a social account in up to three asynchronous steps: fetch SnsInfo, try
     * bindBySnsId, and run checkSnsInfo if the bind result carries inner code 4. LinkAccoutResult
     * code 0 means linked, with loginData. Code -1 means the check succeeded and returns its
     * userId and bindInfo. Code 1 means a failure or cancel, and every code 1 reply carries userId
     * 0.
     */
    public static void LinkAccount(String apiType, String userId) {
        SDKAPI.getIns().getSnsInfo(apiType, (code, snsInfo, msg) -> {
            if (code != 0 || snsInfo == null) {
                // 请求错误 或 点击取消
                Log.w(TAG, msg);
                UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                return ;
            }
            SDKAPI.getIns().bindBySnsId(snsInfo, userId, (bindCode, bindResult) -> {
                // Success also needs bindResult to be JSON holding a result object; if it is not,
                // the reply falls back to code 1.
                if (bindCode==0) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", bindCode);
                        json.put("userId", userId);

                        JSONObject obj = new JSONObject(bindResult);
                        json.put("loginData", obj.getJSONObject("result"));

                        UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", json.toString());
                    } catch (JSONException e) {
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                    }
                }
                else if (bindCode == 1) {
                    try {
                        JSONObject obj = new JSONObject(bindResult);
                        // Only inner result code 4 leads to the check path. For example,
                        // {"result":{"code":4}} calls checkSnsInfo, while {"result":{"code":2}}
                        // ends with code 1.
                        if (obj.getJSONObject("result").getInt("code") == 4) {
                            SDKAPI.getIns().checkSnsInfo(snsInfo, (checkCode, checkResult) -> {
                                if (checkCode != 0) {
                                    Log.w(TAG, checkResult);
                                    UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                                    return ;
                                }
                                // 缓存 snsInfo，供后续 UnityLoginBySnsInfo / ChangeLinkAccount 使用
                                try {
                                    // Cached before parsing, so the SnsInfo stays cached even if
                                    // the check result below fails to parse and code 1 is sent.
                                    tmpSnsInfo = snsInfo;

                                    JSONObject result = new JSONObject(checkResult);
                                    result = result.getJSONObject("result");

                                    String bindInfo = result.getString("bindInfo");
                                    int oldUserId = result.getInt("userId");

                                    JSONObject json = new JSONObject();
                                    // Code -1 carries the userId and bindInfo read from the check
                                    // result instead of the caller's userId. For example,
                                    // {"result":{"userId":42,"bindInfo":"x"}} sends userId 42 with
                                    // bindInfo "x".
                                    json.put("code", -1);
                                    json.put("userId", oldUserId);
                                    json.put("bindInfo", bindInfo);
                                    UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", json.toString());
                                } catch (JSONException e) {
                                    Log.i(TAG, e.toString());
                                    UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                                }
                            });
                        }
                        else {
                            Log.w(TAG, bindResult);
                            UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                        }
                        
                    } catch (JSONException e) {
                        Log.i(TAG, e.toString());
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                    }
                }
                else {
                    Log.w(TAG, bindResult);
                    UnityPlayer.UnitySendMessage("TYSdkFacade", "LinkAccoutResult", "{\"code\":1, \"userId\": 0}");
                }
            });
        });
    }

    /**
     * Drops the cached SnsInfo, so later UnityLoginBySnsInfo or ChangeLinkAccount calls end at
     * once with code 1.
     */
    public static void CleanLinkTmpSnsInfo() {
        tmpSnsInfo = null;
    }

    /**
     * Moves the cached social account from oldUserId to newUserId: unbind first, then bind, and
     * the bind runs only if the unbind returned 0. ChangeLinkAccountResult code 0 means both steps
     * passed, -1 means the unbind passed but the bind failed, and 1 means the cache was empty or
     * the unbind failed. The cached SnsInfo is not cleared here.
     */
    public static void ChangeLinkAccount(String apiType, int oldUserId, int newUserId) {
        // Read once: the cache may be cleared while the unbind is in flight.
        SnsInfo snsInfo = tmpSnsInfo;
        if (snsInfo == null) {
            UnityPlayer.UnitySendMessage("TYSdkFacade", "ChangeLinkAccountResult", "{\"code\":1, \"userId\": 0, \"msg\": \"tmpSnsInfo is null\"}");
            return;
        }
        SDKAPI.getIns().unbindBySnsId(snsInfo, String.valueOf(oldUserId), (code, msg) -> {
            Log.i(TAG, "unbindBySnsId code: " + code + " msg: " + msg);
            if (code == 0) {
                SDKAPI.getIns().bindBySnsId(snsInfo, String.valueOf(newUserId), (bindCode, bindMsg) -> {
                    Log.i(TAG, "bindBySnsId code: " + bindCode + " msg: " + bindMsg);
                    if (bindCode == 0) {
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "ChangeLinkAccountResult", "{\"code\":0, \"userId\": " + newUserId + ", \"msg\": \"success\"}");
                    }
                    else {
                        // JSONObject.quote escapes and wraps the SDK message so the hand-built
                        // text stays valid JSON. For example, a message say "no" becomes "say
                        // \"no\"", and a null message becomes "".
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "ChangeLinkAccountResult", String.format("{\"code\":-1, \"userId\": 0, \"msg\": %s}", JSONObject.quote(bindMsg)));
                    }

                });
            }
            else {
                UnityPlayer.UnitySendMessage("TYSdkFacade", "ChangeLinkAccountResult", String.format("{\"code\":1, \"userId\": 0, \"msg\": %s}", JSONObject.quote(msg)));
            }
        });
    }

    /**
     * Sends CheckLinkResult as a bare string. It is "0" when the check result has code "0" and
     * exist "0", and "1" for any other parsed result. It is "-1" for a failed or cancelled SnsInfo
     * fetch, a failed or empty check, or unparsable JSON.
     */
    public static void LinkCheck(String apiType) {
        SDKAPI.getIns().getSnsInfo(apiType, (code, snsInfo, msg) -> {
            if (code != 0 || snsInfo == null) {
                // 请求错误 或 点击取消
                UnityPlayer.UnitySendMessage("TYSdkFacade", "CheckLinkResult", "-1");
                return ;
            }

            SDKAPI.getIns().checkSnsInfo(snsInfo, (checkCode, checkResult) -> {
                if (checkCode != 0 || TextUtils.isEmpty(checkResult)) {
                    UnityPlayer.UnitySendMessage("TYSdkFacade", "CheckLinkResult", "-1");
                    return ;
                }
                try {
                    JSONObject jsonObject = new JSONObject(checkResult);
                    JSONObject result = jsonObject.getJSONObject("result");
                    // optString compares as text, so a numeric 0 and the string "0" both match,
                    // while a missing field gives "" and so the reply "1".
                    if (result.optString("code").equals("0") && result.optString("exist").equals("0")) {
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "CheckLinkResult", "0");
                    }
                    else {
                        UnityPlayer.UnitySendMessage("TYSdkFacade", "CheckLinkResult", "1");
                    }
                } catch (JSONException e) {
                    UnityPlayer.UnitySendMessage("TYSdkFacade", "CheckLinkResult", "-1");
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Shared callback for all four login entry points. It forwards the result through
     * parseLoginInfo and then clears the cached SnsInfo, whatever the outcome.
     */
    protected static SDKCallBack.Login mLogin = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String data) {
            SDKLog.i("SDKCallBack.Login callback: " + code + " \n" + data);
            SDKManager.parseLoginInfo(code, data);
            tmpSnsInfo = null;
        }
    };

    /**
     * Shared payment callback for UnityKnow and the default UnityKnowNew path. The same SDK
     * message goes into both respObj and errStr, whatever the code.
     */
    protected static SDKCallBack.Pay mPay = new SDKCallBack.Pay() {
        @Override
        public void callback(int code, String msg) {
            SDKLog.i("SDKCallBack.Pay callback: " + code + " \n" + msg);
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("respObj", msg);
                json.put("errStr", msg);
                
                UnityPlayer.UnitySendMessage("TYSdkFacade", "PayResult", json.toString());
            }catch (Exception e) {
                Log.e(TAG, "SDKManager-SDKCallBack.Pay-Exception" + e);
                SDKLog.e("SDKManager-SDKCallBack.Pay-Exception" + e);
                UnityPlayer.UnitySendMessage("TYSdkFacade", "PayResult", "{\"code\":1}");
            }
        }
    };

    /**
     * Older payment entry. The caller's extra is wrapped under the appInfo key.
     * ConfigManager.SDK_GAMEID is parsed as an int on every call, so a non-numeric id throws
     * NumberFormatException out of this method before pay runs.
     */
    public static void UnityKnow(String productId, String productPrice, String productName, String orderId, String extra)
    {
        SDKLog.i("UnityKnow : " + productId);
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("appInfo", extra);
        SDKAPI.getIns().pay(productId, productPrice, productName, Integer.parseInt(ConfigManager.SDK_GAMEID), mPay, orderId, extraMap);
    }

    /**
     * 新版支付入口：有支付适配器时委托给渠道 SDK，
     * 否则走 SDKAPI.payNew(PayData, PayType, callback)。
     */
    public static void UnityKnowNew(final String productId, final String productPrice, final String productName, final String productCount, final String orderId, final String extra, String ptype)
    {
        // channelTag is used only in the log line below.
        String channelTag = "EnjoyPay";
        SDKLog.i("[SDKManager.UnityKnowNew] channel=" + channelTag
                + ", ptype=" + ptype
                + ", productId=" + productId
                + ", productPrice=" + productPrice
                + ", productName=" + productName
                + ", productCount=" + productCount
                + ", orderId=" + orderId);

        // With an IPaymentAdapter, the channel SDK handles the whole purchase with the current
        // Unity activity, and mPay is not involved on this path.
        if (sdkAdapter instanceof IPaymentAdapter) {
            ((IPaymentAdapter) sdkAdapter).pay(
                    UnityPlayer.currentActivity,
                    productId, productPrice, productName, productCount, orderId, extra);
            return;
        }

        // default: 用 SDKAPI.payNew(PayData, PayType, cb) 走渠道对应的支付通道
        PayEventData.PayData payData = new PayEventData.PayData();
        PayEventData.PayReq payReq = new PayEventData.PayReq();
        payReq.prodId = productId;
        payReq.prodPrice = productPrice;
        payReq.prodName = productName;
        payReq.prodCount = productCount;
        // The order id goes into payReq.appInfo, while the caller's extra text goes into the extra
        // map under the key appInfo; these are two separate fields.
        payReq.appInfo = orderId;
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("appInfo", extra);
        payReq.extra = extraMap;
        payData.payReq = payReq;

        PayType payType = new PayType();
        // ptype is copied into PayType as given, without any check.
        payType.paytype = ptype;
        SDKLog.i("[SDKManager.UnityKnowNew] payNew payType.paytype=" + payType.paytype);
        SDKAPI.getIns().payNew(payData, payType, mPay);
    }

    /**
     * Updates the guard with the current Play Games session and player; a null player id is stored
     * as an empty string.
     */
    public static void PlayGamesSetSession(long session, String playerId) {
        playGamesGuard.update(session, playerId == null ? "" : playerId);
    }

    /**
     * Returns the guard's answer for cancelling the given request; this class sends no
     * PlayGamesResult for the cancel itself.
     */
    public static boolean PlayGamesCancel(String requestId) {
        return playGamesGuard.cancel(requestId);
    }

    /**
     * Runs one Play Games command sent from Unity; the JSON must have an action. If it also has
     * expectedSession, the command is registered with the guard. It runs only after the current
     * player is reloaded and the guard's dispatch accepts it; other commands run directly on the
     * main thread. Failures found here become PlayGamesResult replies with success false rather
     * than exceptions. Catching LinkageError also covers a Play Games library missing at runtime.
     */
    public static void PlayGamesCommand(final String requestId, final String commandJson) {
        JSONObject command;
        String action;
        try {
            command = new JSONObject(commandJson);
            action = command.getString("action");
        } catch (Exception | LinkageError e) {
            // No action could be read, so the failure reply carries an empty action.
            playGamesFailure(requestId, "", "Invalid PGS command", null);
            return;
        }
        final PlayGamesSendGuard.Attempt attempt;
        try {
            // Once expectedSession is present, expectedPlayerId is required too: getString throws
            // when it is missing, and the command is rejected as invalid, with the action already
            // known.
            attempt = command.has("expectedSession")
                    ? playGamesGuard.register(requestId, command.getLong("expectedSession"), command.getString("expectedPlayerId"))
                    : null;
        } catch (Exception | LinkageError e) {
            playGamesFailure(requestId, action, "Invalid PGS command", null);
            return;
        }
        try {
            // The guard fields are removed before serialising, so nativeCommand, which the
            // thirdExtend fallback forwards, carries only the remaining fields such as action and
            // params.
            command.remove("expectedSession");
            command.remove("expectedPlayerId");
            final String nativeCommand = command.toString();
            // post returns false when the main looper is exiting, and the command then fails at
            // once instead of vanishing.
            final boolean posted = handler.post(() -> {
                if (attempt == null) {
                    executePlayGamesCommand(requestId, action, command, nativeCommand, null);
                    return;
                }
                // The guard is asked again when the posted block actually runs, and a false answer
                // fails the command before any Play Games call is made.
                if (!playGamesGuard.mayQuery(attempt)) {
                    playGamesFailure(requestId, action, "PGS session invalidated", attempt);
                    return;
                }
                try {
                    // getCurrentPlayer(true) forces a reload of the signed-in player before
                    // dispatch decides. If the task fails, its exception is reported through
                    // playGamesLocalResult.
                    PlayGames.getPlayersClient(UnityPlayer.currentActivity).getCurrentPlayer(true)
                            .addOnSuccessListener(currentPlayer -> {
                                try {
                                    // A null annotated result or player gives an empty id, and a
                                    // null result also counts as stale; both values go to
                                    // dispatch. A guarded command runs only inside the runnable
                                    // handed to dispatch.
                                    String playerId = currentPlayer != null && currentPlayer.get() != null ? currentPlayer.get().getPlayerId() : "";
                                    if (!playGamesGuard.dispatch(attempt, playerId, currentPlayer == null || currentPlayer.isStale(), () -> executePlayGamesCommand(requestId, action, command, nativeCommand, attempt))) {
                                        playGamesFailure(requestId, action, "PGS identity or session changed", attempt);
                                    }
                                } catch (Exception | LinkageError e) {
                                    playGamesFailure(requestId, action, "PGS identity unavailable", attempt);
                                }
                            })
                            .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
                } catch (Exception | LinkageError e) {
                    playGamesFailure(requestId, action, "PGS identity unavailable", attempt);
                }
            });
            if (!posted) {
                playGamesFailure(requestId, action, "PGS handler unavailable", attempt);
            }
        } catch (Exception | LinkageError e) {
            playGamesFailure(requestId, action, "Invalid PGS command", attempt);
        }
    }

    /**
     * Sends each action to the matching Play Games client. Results reach Unity through
     * playGamesLocalResult, playGamesWriteAccepted or playGamesFailure. Unknown actions go to
     * SDKAPI.thirdExtend only when the command is not guarded. IllegalArgumentException validation
     * errors and missing libraries land in the final catch, which reports "PGS unavailable".
     */
    private static void executePlayGamesCommand(String requestId, String action, JSONObject command, String nativeCommand, PlayGamesSendGuard.Attempt attempt) {
        try {
            JSONObject params = command.optJSONObject("params");
            if ("pgs.achievement.load".equals(action)) {
                // forceReload defaults to false when params or the flag is missing.
                final boolean forceReload = params != null && params.optBoolean("forceReload", false);
                PlayGames.getAchievementsClient(UnityPlayer.currentActivity).load(forceReload)
                        .addOnSuccessListener(annotated -> {
                            // The buffer is taken before the try so the finally block can release
                            // it on both the success and the error path. For example, a buffer
                            // with 3 achievements yields count 3 and three ids.
                            AchievementBuffer buffer = annotated == null ? null : annotated.get();
                            try {
                                if (buffer == null) {
                                    throw new IllegalStateException("Missing achievement buffer");
                                }
                                JSONArray ids = new JSONArray();
                                for (int i = 0; i < buffer.getCount(); i++) {
                                    ids.put(buffer.get(i).getAchievementId());
                                }
                                JSONObject data = new JSONObject();
                                data.put("count", ids.length());
                                data.put("isStale", annotated.isStale());
                                data.put("forceReload", forceReload);
                                data.put("achievementIds", ids);
                                playGamesLocalResult(requestId, action, data, null, attempt);
                            } catch (Exception e) {
                                playGamesLocalResult(requestId, action, new JSONObject(), e, attempt);
                            } finally {
                                if (buffer != null) {
                                    buffer.release();
                                }
                            }
                        })
                        .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
            } else if ("pgs.player.current".equals(action)) {
                // Read-only query: an empty or missing player id is a failure, and otherwise
                // playerId and the annotated result's stale flag are returned.
                PlayGames.getPlayersClient(UnityPlayer.currentActivity).getCurrentPlayer(params != null && params.optBoolean("forceReload", false))
                        .addOnSuccessListener(annotated -> {
                            try {
                                if (annotated == null || annotated.get() == null || TextUtils.isEmpty(annotated.get().getPlayerId())) {
                                    playGamesFailure(requestId, action, "Empty PGS player", attempt);
                                    return;
                                }
                                JSONObject data = new JSONObject();
                                data.put("playerId", annotated.get().getPlayerId());
                                data.put("isStale", annotated.isStale());
                                playGamesLocalResult(requestId, action, data, null, attempt);
                            } catch (Exception e) {
                                playGamesFailure(requestId, action, "Invalid PGS player", attempt);
                            }
                        })
                        .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
            } else if ("pgs.achievement.setSteps".equals(action) || "pgs.achievement.setStepsImmediate".equals(action)) {
                // Steps must be a positive number. optInt returns 0 for a missing or non-numeric
                // value, so steps "abc" and steps -2 both end here with a failure reply rather
                // than an exception.
                if (params == null || TextUtils.isEmpty(params.optString("achievementId")) || params.optInt("steps") <= 0) {
                    playGamesFailure(requestId, action, "Invalid achievement steps", attempt);
                    return;
                }
                String achievementId = params.getString("achievementId");
                int steps = params.getInt("steps");
                if ("pgs.achievement.setStepsImmediate".equals(action)) {
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).setStepsImmediate(achievementId, steps)
                            .addOnSuccessListener(unlocked -> {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("unlocked", Boolean.TRUE.equals(unlocked));
                                    data.put("submitted", true);
                                    playGamesLocalResult(requestId, action, data, null, attempt);
                                } catch (Exception e) {
                                    playGamesFailure(requestId, action, "Invalid PGS result", attempt);
                                }
                            })
                            .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
                } else {
                    // This call does not wait for a result: submitted true is reported as soon as
                    // the request is handed off, with no unlocked field.
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).setSteps(achievementId, steps);
                    JSONObject data = new JSONObject();
                    data.put("submitted", true);
                    playGamesLocalResult(requestId, action, data, null, attempt);
                }
            } else if ("pgs.achievement.unlock".equals(action) || "pgs.achievement.unlockImmediate".equals(action)) {
                String achievementId = params == null ? "" : params.optString("achievementId");
                if (TextUtils.isEmpty(achievementId)) {
                    // Unlike the setSteps branch, a missing id throws here, so the reply carries
                    // the outer catch's "PGS unavailable" message.
                    throw new IllegalArgumentException("Missing achievement id");
                }
                if ("pgs.achievement.unlockImmediate".equals(action)) {
                    // The immediate variant replies only after its task succeeds; the immediate
                    // increment below also forwards the unlocked flag from its result.
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).unlockImmediate(achievementId)
                            .addOnSuccessListener(v -> playGamesWriteAccepted(requestId, action, null, attempt))
                            .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
                } else {
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).unlock(achievementId);
                    playGamesWriteAccepted(requestId, action, null, attempt);
                }
            } else if ("pgs.achievement.increment".equals(action) || "pgs.achievement.incrementImmediate".equals(action)) {
                String achievementId = params == null ? "" : params.optString("achievementId");
                // params cannot be null when optInt runs: a null params gives an empty id, and the
                // || stops before the steps check.
                if (TextUtils.isEmpty(achievementId) || params.optInt("steps") <= 0) {
                    throw new IllegalArgumentException("Invalid achievement increment");
                }
                int steps = params.getInt("steps");
                if ("pgs.achievement.incrementImmediate".equals(action)) {
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).incrementImmediate(achievementId, steps)
                            .addOnSuccessListener(unlocked -> playGamesWriteAccepted(requestId, action, unlocked, attempt))
                            .addOnFailureListener(e -> playGamesLocalResult(requestId, action, new JSONObject(), e, attempt));
                } else {
                    PlayGames.getAchievementsClient(UnityPlayer.currentActivity).increment(achievementId, steps);
                    playGamesWriteAccepted(requestId, action, null, attempt);
                }
            } else if ("pgs.gameStats.report".equals(action)) {
                if (params == null) {
                    throw new IllegalArgumentException("Missing event");
                }
                // Accepts either an events array, with each element built by buildPlayGamesEvent,
                // or a single event described directly by params. All events are built before
                // recordEvents, so one bad element rejects the whole batch and nothing is
                // recorded.
                if (params.has("events")) {
                    JSONArray eventsJson = params.getJSONArray("events");
                    if (eventsJson.length() == 0) {
                        throw new IllegalArgumentException("Empty events");
                    }
                    List<PlayerGameEvent> events = new ArrayList<>();
                    for (int i = 0; i < eventsJson.length(); i++) {
                        events.add(buildPlayGamesEvent(eventsJson.getJSONObject(i)));
                    }
                    PlayGames.getGameStatsClient(UnityPlayer.currentActivity).recordEvents(events);
                } else {
                    PlayerGameEvent event = buildPlayGamesEvent(params);
                    PlayGames.getGameStatsClient(UnityPlayer.currentActivity).recordEvent(event);
                }
                playGamesWriteAccepted(requestId, action, null, attempt);
            } else if ("pgs.gameStats.requestUpload".equals(action)) {
                // The upload request does not wait for a result; the reply only says the request
                // was submitted.
                PlayGames.getGameStatsClient(UnityPlayer.currentActivity).requestEventsUpload();
                playGamesWriteAccepted(requestId, action, null, attempt);
            } else {
                // Guarded commands are limited to the actions above; any other action with a guard
                // attempt is refused, not forwarded.
                if (attempt != null) {
                    playGamesFailure(requestId, action, "Unsupported guarded PGS command", attempt);
                    return;
                }
                // The SDK's JSON reply gets requestId and action added. A non-zero innerCode
                // overrides success and code, while code 0 leaves whatever the SDK supplied. Data
                // that is not JSON gives the reply "Invalid PGS callback".
                SDKAPI.getIns().thirdExtend(nativeCommand, (innerCode, data) -> {
                    try {
                        JSONObject json = new JSONObject(data);
                        json.put("requestId", requestId);
                        json.put("action", action);
                        if (innerCode != 0) {
                            json.put("success", false);
                            json.put("code", innerCode);
                        }
                        playGamesDeliver(json, attempt);
                    } catch (Exception e) {
                        playGamesFailure(requestId, action, "Invalid PGS callback", attempt);
                    }
                });
            }
        } catch (Exception | LinkageError e) {
            playGamesFailure(requestId, action, "PGS unavailable", attempt);
        }
    }

    /**
     * Builds one event from eventName and properties; the name and property keys must not be
     * blank. Values map by Java type: String as text, Boolean as boolean, whole numbers widened to
     * long, Float and Double as double with NaN and infinity rejected. Nested objects, arrays and
     * JSON null throw. For example, {"eventName":"win","properties":{"level":3,"score":1.5}} adds
     * level as long 3 and score as double 1.5.
     */
    private static PlayerGameEvent buildPlayGamesEvent(JSONObject source) throws JSONException {
        String name = source.getString("eventName");
        if (name.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty event name");
        }
        PlayerGameEvent.Builder builder = new PlayerGameEvent.Builder(name);
        JSONObject properties = source.optJSONObject("properties");
        // An absent properties key means no properties. A properties key holding a non-object,
        // such as an array, a number or null, is an error.
        if (source.has("properties") && properties == null) {
            throw new IllegalArgumentException("Invalid properties");
        }
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.trim().isEmpty()) {
                    throw new IllegalArgumentException("Empty property name");
                }
                Object value = properties.get(key);
                if (value instanceof String) {
                    builder.addProperty(key, (String) value);
                } else if (value instanceof Boolean) {
                    builder.addProperty(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
                    builder.addProperty(key, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    double number = ((Number) value).doubleValue();
                    if (Double.isNaN(number) || Double.isInfinite(number)) {
                        throw new IllegalArgumentException("Invalid number");
                    }
                    builder.addProperty(key, number);
                } else {
                    throw new IllegalArgumentException("Unsupported property type");
                }
            }
        }
        return builder.build();
    }

    /**
     * Reports a write as submitted. unlocked is added only when the immediate increment supplies
     * it, so writes that do not wait carry no unlocked field.
     */
    private static void playGamesWriteAccepted(String requestId, String action, Boolean unlocked, PlayGamesSendGuard.Attempt attempt) {
        try {
            JSONObject data = new JSONObject().put("submitted", true);
            if (unlocked != null) {
                data.put("unlocked", unlocked);
            }
            playGamesLocalResult(requestId, action, data, null, attempt);
        } catch (JSONException e) {
            playGamesFailure(requestId, action, "Invalid PGS result", attempt);
        }
    }

    /**
     * Every PlayGamesResult sent to Unity passes through here. submission is "notSubmitted" when
     * the guard's finish returns true for this attempt and "unknown" otherwise, and it is added
     * after all other fields are set.
     */
    private static void playGamesDeliver(JSONObject result, PlayGamesSendGuard.Attempt attempt) throws JSONException {
        result.put("submission", playGamesGuard.finish(attempt) ? "notSubmitted" : "unknown");
        UnityPlayer.UnitySendMessage("TYSdkFacade", "PlayGamesResult", result.toString());
    }

    /**
     * Builds the standard reply: success is true and code is 0 when error is null. Otherwise code
     * is the ApiException status code, or -1 for any other error. message is a fixed text without
     * error details. Only the load action adds the exception's class name to data as errorType.
     */
    private static void playGamesLocalResult(String requestId, String action, JSONObject data, Exception error, PlayGamesSendGuard.Attempt attempt) {
        try {
            if (error != null && "pgs.achievement.load".equals(action)) {
                data.put("errorType", error.getClass().getSimpleName());
            }
            JSONObject result = new JSONObject();
            result.put("requestId", requestId);
            result.put("action", action);
            result.put("success", error == null);
            result.put("code", error == null ? 0 : (error instanceof ApiException ? ((ApiException) error).getStatusCode() : -1));
            result.put("message", error == null ? "" : "PGS request failed");
            result.put("data", data);
            playGamesDeliver(result, attempt);
        } catch (JSONException impossible) {
            playGamesGuard.finish(attempt);
            SDKLog.e("Cannot encode PGS result");
        }
    }

    /**
     * Failure reply with code -1, the given message and an empty data object; it goes through the
     * same delivery and guard call as playGamesLocalResult.
     */
    private static void playGamesFailure(String requestId, String action, String message, PlayGamesSendGuard.Attempt attempt) {
        try {
            JSONObject result = new JSONObject();
            result.put("requestId", requestId);
            result.put("action", action);
            result.put("success", false);
            result.put("code", -1);
            result.put("message", message);
            result.put("data", new JSONObject());
            playGamesDeliver(result, attempt);
        } catch (JSONException e) {
            playGamesGuard.finish(attempt);
            SDKLog.e("Cannot encode PGS failure");
        }
    }

    /**
     * Shared guard for session-bound Play Games commands. It is called from Unity's calling thread
     * (register, update, cancel) and from main-thread callbacks (mayQuery, dispatch, finish).
     */
    private static final PlayGamesSendGuard playGamesGuard = new PlayGamesSendGuard();

    /** 查询商品列表：有适配器时交给渠道，否则走默认路径 */
    public static void thirdExtend() {
        // An IProductQueryAdapter takes the request without an argument; otherwise
        // defaultThirdExtend asks SDKAPI for the SKU detail list.
        Log.e(TAG, "thirdExtend called, sdkAdapter=" + (sdkAdapter != null ? sdkAdapter.getClass().getSimpleName() : "null"));
        if (sdkAdapter instanceof IProductQueryAdapter) {
            ((IProductQueryAdapter) sdkAdapter).queryProducts();
            return;
        }
        defaultThirdExtend();
    }

    /** 默认渠道：调用 TY SDK 拉商品信息 */
    private static void defaultThirdExtend() {
        Log.e(TAG, "====>java thirdExtend");
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ACTION_GET_SKU_DETAILS_LIST");
        } catch (JSONException e) {
            // put with a constant key and value does not fail in practice; the rethrow only turns
            // the checked exception into an unchecked one.
            throw new RuntimeException(e);
        }
        
        SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String data) {
                Log.e(TAG, "====>thirdExtend code= " + code + "  msg= " + data);
                try {
                    JSONObject jsonDataInfo = new JSONObject();
                    jsonDataInfo.put("code", code);

                    // On success, the raw SDK data goes through ChannelEntry.normalizeSkuList and
                    // is sent as respObj; on failure, the raw text goes under thirdExtend_errStr.
                    // Any exception, including one from normalizing, becomes {"code":1}.
                    if (code == 0) {
                        // 规范化 SKU 列表后作为 respObj 发给 Unity
                        String skuData = ChannelEntry.normalizeSkuList(data);
                        jsonDataInfo.put("respObj", skuData);
                    }
                    else {
                        Log.e(TAG, "thirdExtend failed: " + data);
                        jsonDataInfo.put("thirdExtend_errStr", data);
                    }
                    UnityPlayer.UnitySendMessage("TYSdkFacade", "SKUListResult", jsonDataInfo.toString());
                } catch (Exception e){
                    SDKLog.e("SDKManager-thirdExtend-Exception" + e);
                    UnityPlayer.UnitySendMessage("TYSdkFacade", "SKUListResult", "{\"code\":1}");
                }
            }
        });
    }

    /**
     * Builds the analytics client on first use from ConfigManager ids and the wrapper's context;
     * the first call fixes that configuration for the rest of the process.
     */
    protected static IGASDK GetGameGa() {
        if (gasdk == null) {
            gasdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withBaseUrl(BaseUrl.INTERNATIONAL)
                .withContext(SDKWrapper.getInstance().getContext())
                .withClientId(ConfigManager.SDK_CLIENTID)
                .withGameId(ConfigManager.SDK_GAMEID)
                .withProjectId(ConfigManager.SDK_PROJECTID)
                .build());
        }
        return gasdk;
    }

    public static void SetGaUserInfo(String userId) {
        Log.e(TAG, "SetGaUserInfo : " + userId);
        // The first call here also creates the analytics client.
        GetGameGa().setUserId(userId);
    }

    public static void SetGaCommonInfo(String jsonStr) {
        Log.e(TAG, "SetGaCommonInfo : " + jsonStr);
        Gson gson = new Gson();
        // Gson reads JSON numbers into Double when the target type is Object, so {"level":3} adds
        // the parameter "3.0", and nested objects are added in their toString form. Keys that are
        // empty or map to null are skipped.
        Map<String, Object> obj = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>(){}.getType());
        if (obj == null) {
            // Gson reads an empty or null string as null: no parameters.
            obj = new HashMap<>();
        }
        for (String key : obj.keySet()) {
            if (TextUtils.isEmpty(key) || obj.get(key) == null) {
                continue;
            }
            GetGameGa().addCommonParameter(key,obj.get(key).toString());
        }
    }

    public static void GAReportParams(int taskType, String eventName, String jsonStr) {
        ParamsBuilder params = ParamsBuilder.newInstance();
        Gson gson = new Gson();
        // Same conversion as SetGaCommonInfo, but into a per-event ParamsBuilder instead of common
        // parameters; a null or empty jsonStr sends the event with no parameters.
        Map<String, Object> obj = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>(){}.getType());
        if (obj == null) {
            // Gson reads an empty or null string as null: no parameters.
            obj = new HashMap<>();
        }
        for (String key : obj.keySet()) {
            if (TextUtils.isEmpty(key) || obj.get(key) == null) {
                continue;
            }
            params.append(key,obj.get(key).toString());
        }
        // taskType picks the event category: 2 to 9 map to their EventType, while 1 and any other
        // value, for example 0 or 12, are tracked as EventType.TRACK.
        switch (taskType)
        {
            case 2://EVENT.EVENTTYPE.COIN:
                GetGameGa().track(EventType.COIN, eventName, params);
                break;
            case 3://EVENT.EVENTTYPE.PAY:
                GetGameGa().track(EventType.PAY, eventName, params);
                break;
            case 4://EVENT.EVENTTYPE.GAME:
                GetGameGa().track(EventType.GAME, eventName, params);
                break;
            case 5://EVENT.EVENTTYPE.LOGIN:
                GetGameGa().track(EventType.LOGIN, eventName, params);
                break;
            case 6://EVENT.EVENTTYPE.PUSH:
                GetGameGa().track(EventType.PUSH, eventName, params);
                break;
            case 7://EVENT.EVENTTYPE.ADBOX:
                GetGameGa().track(EventType.ADBOX, eventName, params);
                break;
            case 8://EVENT.EVENTTYPE.PREFORMANCE:
                GetGameGa().track(EventType.PREFORMANCE, eventName, params);
                break;
            case 9://EVENT.EVENTTYPE.SDK:
                GetGameGa().track(EventType.SDK, eventName, params);
                break;
            case 1://EVENT.EVENTTYPE.TRACK:
            default:
                GetGameGa().track(EventType.TRACK, eventName, params);
                break;
        }
    }

    /**
     * Two steps: requestReviewFlow, then launchReviewFlow on the current Unity activity with the
     * returned ReviewInfo. A failure is logged by its error code only, and nothing is sent back to
     * Unity in either case.
     */
    private static void GooglePlayReview() {
        final ReviewManager manager = ReviewManagerFactory.create(SDKWrapper.getInstance().getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(UnityPlayer.currentActivity, reviewInfo);
            } else {
                // There was some problem, continue regardless of the result.
                ReviewException reviewException = (ReviewException) task.getException();
                int reviewErrorCode = reviewException.getErrorCode();
                Log.e(TAG, "Review Error code: " + reviewErrorCode);
            }
        });
    }

    /**
     * Sends ACTION_REQUEST_REVIEW through SDKAPI.thirdExtend. The callback may be null, in which
     * case the outcome is only logged, and exceptions thrown by the callback are logged too.
     */
    public static void RequestRustoreReView(ReviewResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ACTION_REQUEST_REVIEW");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        SDKAPI.getIns().thirdExtend(json.toString(), (code, data) -> {
            Log.e(TAG, "RequestRustoreReView code=" + code + " msg=" + data);
            try {
                JSONObject result = new JSONObject();
                result.put("code", code);
                if (code == 0) {
                    if (callback != null)
                        callback.onReviewSuccess(result);
                } else {
                    result.put("thirdExtend_errStr", data);
                    if (callback != null)
                        callback.onReviewError(code, data);
                }
            } catch (Exception e) {
                SDKLog.e("RequestRustoreReView Exception: " + e);
            }
        });
    }

    /**
     * Sends ACTION_LAUNCH_REVIEW without waiting for a result; the outcome is only logged.
     */
    public static void LaunchRustoreView() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ACTION_LAUNCH_REVIEW");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        SDKAPI.getIns().thirdExtend(json.toString(), (code, data) -> {
            Log.e(TAG, "LaunchRustoreView code=" + code + " msg=" + data);
        });
    }

    /**
     * Chains the two requests: the launch is sent only after the request step returns code 0, and
     * an error ends the flow without any report.
     */
    public static void RuStoreReview() {
        RequestRustoreReView(new ReviewResultCallback() {
            @Override
            public void onReviewSuccess(JSONObject data) {
                //请求成功后调用LaunchRustoreReview
                LaunchRustoreView();
            }

            @Override
            public void onReviewError(int code, String errorStr) {
            }
        });
    }

    /**
     * Chooses the review flow from the channel field, which InitSDK sets. "Rustore" uses the
     * SDKAPI review actions and "Flexion" needs an IReviewAdapter. Any other value, including the
     * initial "GooglePlay", uses the Play in-app review flow.
     */
    public static void Review() {
        Log.w(TAG, "[ReviewDebug] Review called channel=" + channel);
        if ("Rustore".equals(channel)) {
            RuStoreReview();
        } else if ("Flexion".equals(channel)) {
            if (sdkAdapter instanceof IReviewAdapter) {
                ((IReviewAdapter) sdkAdapter).review(UnityPlayer.currentActivity);
            } else {
                Log.w(TAG, "Review skipped: no Flexion review adapter");
            }
        } else {
            GooglePlayReview();
        }
    }

    /**
     * Shows the Facebook share dialog only when it can display link content. content becomes the
     * quote and link the URL, and Unity gets no reply either way.
     */
    public static void FBShareLink(String title, String content, String link) {
        Log.e(TAG, "FBShareLink : " + title + "  " + content + "  " + link);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            Activity activity = UnityPlayer.currentActivity;
            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(content)
                    .setContentUrl(Uri.parse(link))
                    .build();
            shareDialog.show(linkContent);
        } else {
            Log.e(TAG, "FBShareDialog can not show");
        }
    }

    /**
     * Same content mapping as FBShareLink, shown through the Messenger dialog's static show call.
     */
    public static void MessengerShareLink(String title, String content, String link) {
        Log.e(TAG, "MessengerShareLink : " + title + "  " + content + "  " + link);
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(content)
                    .setContentUrl(Uri.parse(link))
                    .build();
            MessageDialog.show(UnityPlayer.currentActivity, linkContent);
        } else {
            Log.e(TAG, "Messenger ShareDialog can not show");
        }
    }

    /**
     * Turns DoH and the fixed DNS address list on or off through reflection; on the "Flexion"
     * channel it returns before any change.
     */
    public static void SetDNSIPsEnable(boolean enable) {
        if ("Flexion".equals(channel)) {
            return;
        }
        if (enable) {
            SetDNSIPs(true,
                    "203.0.113.10",
                    "2001:db8::"
            );
        } else {
            // Disabling passes no addresses, so setHttpDnsIps is still called, with an empty
            // array.
            SetDNSIPs(false);
        }
    }

    private static void SetDNSIPs(boolean enable, String... dnsIps) {
        // dnsIps is wrapped in its own Object[] so reflection passes the String[] as one argument
        // instead of spreading it.
        InvokeSDKAPIStaticMethod("enableDoh", new Class<?>[] {boolean.class}, new Object[] {enable});
        InvokeSDKAPIStaticMethod("setHttpDnsIps", new Class<?>[] {String[].class}, new Object[] {dnsIps});
    }

    /** 反射调用 SDKAPI 静态方法；SDK 版本没有该方法时忽略 */
    private static void InvokeSDKAPIStaticMethod(String methodName, Class<?>[] parameterTypes, Object[] args) {
        // NoSuchMethodException is swallowed. Any other reflection failure, including an exception
        // thrown by the invoked method and wrapped in InvocationTargetException, is rethrown to
        // the caller as a RuntimeException.
        try {
            Method method = SDKAPI.class.getMethod(methodName, parameterTypes);
            method.invoke(null, args);
        } catch (NoSuchMethodException ignored) {
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unity receiver object and method used by emit for every ad, consent and AdBox init event.
     */
    private static final String NATIVE_CALLBACK_UNITY="NativeCallBack";
    private static final String NATIVE_CALLBACK="UnifiedNativeCallback";
    /**
     * Value placed in the action field of each emitted event; it is volatile so a key set on one
     * thread is seen by SDK callbacks on another.
     */
    private static volatile String listenerKey = "AdEventListener";

    /**
     * Work that withActivity runs on the UI thread; it may throw checked exceptions, which
     * withActivity passes to its error consumer.
     */
    private interface ActivityCall { void run(Activity activity) throws Exception; }

    /**
     * A null or blank key is rejected with IllegalArgumentException thrown straight to the caller,
     * and the previous key stays in place.
     */
    public static void setEventListenerKey(String key) {
        if (key == null || key.trim().isEmpty()) throw new IllegalArgumentException("Empty ad event listener key");
        listenerKey = key;
    }

    /**
     * The config is parsed inside the UI-thread call. Bad JSON or missing ids therefore reach the
     * error consumer and emit an sdk initialized event with success false and errorCode -1.
     */
    public static void InitAdBoxSDK(final String configJson) {
        withActivity(activity -> AdBoxSdk.getInstance().init(buildConfig(configJson), activity, new InitCallback() {
            @Override public void onInitSuccess() { initialized(true, 0, null); }
            @Override public void onInitFailed(int errorCode, String message) { initialized(false, errorCode, message); }
        }), e -> initialized(false, -1, e.toString()));
    }

    /**
     * Parses the Unity config: appId and projectId are trimmed and required, testDeviceIds is
     * optional, and the consent flags and debug default to false. consentMode selects one consent
     * setup and defaults to "max". For "sdk", true is passed only when consentTiming is
     * "deferred", so "atInit" or any other value gives false. An unknown mode throws.
     */
    static AdBoxConfig buildConfig(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        String appId = o.optString("appId", "").trim();
        String projectId = o.optString("projectId", "").trim();
        if (appId.isEmpty() || projectId.isEmpty()) throw new IllegalArgumentException("AdBox appId/projectId required");
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = o.optJSONArray("testDeviceIds");
        if (array != null) for (int i = 0; i < array.length(); i++) ids.add(array.getString(i));
        AdBoxConfig.Builder builder = new AdBoxConfig.Builder()
            .appId(appId).projectId(projectId).testDeviceIds(ids)
            .hasUserConsent(o.optBoolean("hasUserConsent", false))
            .doNotSell(o.optBoolean("doNotSell", false))
            .debug(o.optBoolean("debug", false));
        switch (o.optString("consentMode", "max")) {
            case "external": builder.externalConsent(new ExternalConsentConfig()); break;
            case "sdk": builder.adboxConsent(new AdBoxConsentConfig("deferred".equals(o.optString("consentTiming", "atInit")))); break;
            case "max": builder.maxConsent(new MaxConsentConfig(uri(o, "privacyPolicyURL"), uri(o, "termsOfServiceURL"))); break;
            default: throw new IllegalArgumentException("Unknown AdBox consentMode");
        }
        return builder.build();
    }

    /**
     * Returns null for a missing, empty or JSON-null entry; otherwise it parses the text as a Uri
     * without checking it. For example, {"privacyPolicyURL":""} gives null.
     */
    private static Uri uri(JSONObject o, String key) {
        String value = o.optString(key, "");
        return value.isEmpty() || o.isNull(key) ? null : Uri.parse(value);
    }

    /**
     * This setter and the two that follow catch Exception and LinkageError and only log them, so
     * SDK exceptions and link errors are not thrown to Unity.
     */
    public static void setDebugMode(boolean enable) {
        try { AdBoxSdk.getInstance().setDebugMode(enable); } catch (Exception | LinkageError e) { logFailure(e); }
    }

    public static void setUserId(String userId) {
        try { AdBoxSdk.getInstance().setUserId(userId); } catch (Exception | LinkageError e) { logFailure(e); }
    }

    public static void setUserRegisterTimestamp(long timestamp) {
        try { AdBoxSdk.getInstance().setUserRegisterTimestamp(timestamp); } catch (Exception | LinkageError e) { logFailure(e); }
    }

    /**
     * Runs on the UI thread with the live activity; failures are only logged and no event is
     * emitted.
     */
    public static void updateExternalConsentState(final boolean canRequestAds) {
        withActivity(activity -> AdBoxSdk.getInstance().updateExternalConsentState(activity, canRequestAds), SDKManager::logFailure);
    }

    /**
     * Queried directly on the caller's thread with no try/catch; a null status is reported as
     * "unknown".
     */
    public static String getConsentStatus() {
        ConsentStatus status = AdBoxSdk.getInstance().getConsentStatus();
        return status == null ? "unknown" : status.value;
    }

    /**
     * Short-circuits, so the SDK is asked only when the activity exists and is neither finishing
     * nor destroyed; otherwise the result is false.
     */
    public static boolean isPrivacyOptionsRequired() {
        Activity activity = UnityPlayer.currentActivity;
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
            && AdBoxSdk.getInstance().isConsentFormRequired(activity);
    }

    /**
     * Both the form result and any failure emit a consent gatherConsentCompleted event. On failure
     * the status is UNKNOWN and the exception text is the message, so canRequestAds is false.
     */
    public static void gatherConsent() {
        withActivity(activity -> AdBoxSdk.getInstance().showConsentForm(activity,
            (status, message) -> consentResult("gatherConsentCompleted", status, message)),
            e -> consentResult("gatherConsentCompleted", ConsentStatus.UNKNOWN, e.toString()));
    }

    /**
     * Reports exactly like gatherConsent, but with the event name privacyOptionsCompleted.
     */
    public static void showPrivacyOptions() {
        withActivity(activity -> AdBoxSdk.getInstance().showPrivacyOptionsForm(activity,
            (status, message) -> consentResult("privacyOptionsCompleted", status, message)),
            e -> consentResult("privacyOptionsCompleted", ConsentStatus.UNKNOWN, e.toString()));
    }

    public static void showMediationDebugger() {
        withActivity(activity -> AdBoxSdk.getInstance().showMediationDebugger(activity), SDKManager::logFailure);
    }

    /**
     * paramsJson is parsed inside the UI-thread call, so invalid JSON is only logged. Each
     * top-level key is read with getString into a string map for the event.
     */
    public static void trackMaxEvent(final String eventName, final String paramsJson) {
        withActivity(activity -> {
            JSONObject json = new JSONObject(paramsJson);
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) { String key = keys.next(); params.put(key, json.getString(key)); }
            AdBoxSdk.getInstance().trackMaxEvent(eventName, params);
        }, SDKManager::logFailure);
    }

    /**
     * Failures around the call itself, such as no activity, a finishing activity or an exception
     * from load, become the same loadFailed event the SDK callback uses. The AdError is built from
     * the position, -1 and the exception text.
     */
    public static void loadRewarded(final String position) {
        withActivity(activity -> RewardAd.getInstance().load(new RewardAd.LoadRequest(activity, position, rewardLoadCallback())),
            e -> adError("rewarded", "loadFailed", new AdError(position, -1, e.toString())));
    }

    /**
     * Reads readiness on the caller's thread, without the activity checks that load and show use.
     */
    public static boolean isRewardedReady() {
        return RewardAd.getInstance().isReady();
    }

    public static void showRewarded(final String position) {
        withActivity(activity -> RewardAd.getInstance().show(new RewardAd.ShowRequest(activity, position, rewardShowCallback())),
            e -> adError("rewarded", "displayFailed", new AdError(position, -1, e.toString())));
    }

    /**
     * Interstitial counterpart of loadRewarded, with the same error reporting.
     */
    public static void loadInterstitial(final String position) {
        withActivity(activity -> InterstitialAd.getInstance().load(new InterstitialAd.LoadRequest(activity, position, interstitialLoadCallback())),
            e -> adError("interstitial", "loadFailed", new AdError(position, -1, e.toString())));
    }

    public static boolean isInterstitialReady() {
        return InterstitialAd.getInstance().isReady();
    }

    public static void showInterstitial(final String position) {
        withActivity(activity -> InterstitialAd.getInstance().show(new InterstitialAd.ShowRequest(activity, position, interstitialShowCallback())),
            e -> adError("interstitial", "displayFailed", new AdError(position, -1, e.toString())));
    }

    /**
     * Each load or show request gets a new callback object; its events are forwarded through
     * adEvent or adError with adType fixed to rewarded.
     */
    static RewardedAdLoadCallback rewardLoadCallback() {
        return new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(AdLoadInfo info) { adEvent("rewarded", "loaded", info.adValue); }
            @Override public void onAdLoadFailed(AdError error) { adError("rewarded", "loadFailed", error); }
        };
    }

    static RewardedAdShowCallback rewardShowCallback() {
        return new RewardedAdShowCallback() {
            @Override public void onAdShown(AdShowInfo info) { adEvent("rewarded", "displayed", info.adValue); }
            @Override public void onAdClicked(AdShowInfo info) { adEvent("rewarded", "clicked", info.adValue); }
            // Video completion emits no event; the reward arrives separately through onAdRewarded.
            @Override public void onAdVideoCompleted(AdShowInfo info) {}
            @Override public void onAdRewarded(AdRewardInfo info) {
                // userRewarded carries the usual ad fields plus rewardLabel and rewardAmount.
                JSONObject extra = adExtra(info.adValue); put(extra, "rewardLabel", info.rewardLabel); put(extra, "rewardAmount", info.rewardAmount);
                emit("rewarded", "userRewarded", mid(info.adValue), extra);
            }
            @Override public void onAdClosed(AdShowInfo info) { adEvent("rewarded", "hidden", info.adValue); }
            @Override public void onAdShowFailed(AdError e) { adError("rewarded", "displayFailed", e); }
            @Override public void onAdRevenuePaid(AdRevenueInfo info) { adEvent("rewarded", "revenuePaid", info.adValue); }
        };
    }

    static InterstitialAdLoadCallback interstitialLoadCallback() {
        return new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(AdLoadInfo info) { adEvent("interstitial", "loaded", info.adValue); }
            @Override public void onAdLoadFailed(AdError error) { adError("interstitial", "loadFailed", error); }
        };
    }

    static InterstitialAdShowCallback interstitialShowCallback() {
        return new InterstitialAdShowCallback() {
            @Override public void onAdShown(AdShowInfo info) { adEvent("interstitial", "displayed", info.adValue); }
            @Override public void onAdClicked(AdShowInfo info) { adEvent("interstitial", "clicked", info.adValue); }
            @Override public void onAdClosed(AdShowInfo info) { adEvent("interstitial", "hidden", info.adValue); }
            @Override public void onAdShowFailed(AdError e) { adError("interstitial", "displayFailed", e); }
            @Override public void onAdRevenuePaid(AdRevenueInfo info) { adEvent("interstitial", "revenuePaid", info.adValue); }
        };
    }

    /**
     * Create, load and show answer with banner error events named createFailed, loadFailed and
     * displayFailed. Hide, auto-refresh and destroy only log a warning.
     */
    public static void createBanner(int x, int y, int width, int height, int corner) {
        unsupportedBanner("createFailed");
    }

    public static void loadBanner() {
        unsupportedBanner("loadFailed");
    }

    public static void showBanner() {
        unsupportedBanner("displayFailed");
    }

    public static void hideBanner() { Log.w(TAG, "Native Banner is not integrated"); }

    public static void startBannerAutoRefresh() { Log.w(TAG, "Native Banner is not integrated"); }

    public static void stopBannerAutoRefresh() { Log.w(TAG, "Native Banner is not integrated"); }

    public static void destroyBanner() { Log.w(TAG, "Native Banner is not integrated"); }

    /**
     * Builds an AdError with an empty placement and code -1, so Unity receives an ordinary banner
     * error event.
     */
    private static void unsupportedBanner(String event) {
        adError("banner", event, new AdError("", -1, "Native Banner is not integrated"));
    }

    /**
     * Emits the sdk initialized event, adding errorCode and errorMessage only on failure. For
     * example, init failing with 3 and "bad key" gives extra
     * {"success":false,"errorCode":3,"errorMessage":"bad key"}.
     */
    private static void initialized(boolean ok, int code, String message) {
        JSONObject extra = new JSONObject(); put(extra, "success", ok);
        if (!ok) { put(extra, "errorCode", code); put(extra, "errorMessage", message); }
        emit("sdk", "initialized", "", extra);
    }

    /**
     * canRequestAds is true only for OBTAINED or NOT_REQUIRED; a null status gives "unknown" and
     * false. A null message leaves errorMessage out, since put with a null value stores no entry.
     */
    private static void consentResult(String event, ConsentStatus status, String message) {
        JSONObject extra = new JSONObject();
        put(extra, "canRequestAds", status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED);
        put(extra, "status", status == null ? "unknown" : status.value);
        put(extra, "errorMessage", message);
        emit("consent", event, "", extra);
    }

    private static void adEvent(String adType, String event, AdValue value) {
        emit(adType, event, mid(value), adExtra(value));
    }

    /**
     * Empty string when either the value or its mid is null.
     */
    private static String mid(AdValue value) { return value == null || value.mid == null ? "" : value.mid; }

    /**
     * error itself is dereferenced and must not be null. A null placement becomes an empty
     * position, and other null fields are absent from extra.
     */
    private static void adError(String adType, String event, AdError error) {
        JSONObject extra = new JSONObject(); put(extra, "position", error.placement == null ? "" : error.placement);
        put(extra, "errorCode", error.errorCode); put(extra, "errorMessage", error.errorMessage); put(extra, "adUnitId", error.adUnitId);
        emit(adType, event, error.mid != null ? error.mid : "", extra);
    }

    /**
     * Copies the AdValue fields into a flat JSON object and adds the country from the AppLovin
     * configuration. A null AdValue yields an empty object, and null fields are left out.
     */
    private static JSONObject adExtra(AdValue ad) {
        JSONObject extra = new JSONObject(); if (ad == null) return extra;
        put(extra, "position", ad.placement == null ? "" : ad.placement);
        put(extra, "adUnitId", ad.adUnitId);
        put(extra, "networkName", ad.network);
        put(extra, "country", adCountry());
        put(extra, "networkPlacement", ad.networkPlacement);
        put(extra, "dspName", ad.dspName);
        put(extra, "dspId", ad.dspId);
        put(extra, "maxPlacement", ad.maxPlacement);
        put(extra, "format", ad.format);
        put(extra, "creativeId", ad.creativeId);
        put(extra, "adReviewCreativeId", ad.adReviewCreativeId);
        put(extra, "waterfallName", ad.waterfallName);
        put(extra, "waterfallLatencyMillis", ad.waterfallLatencyMillis);
        put(extra, "requestLatencyMillis", ad.requestLatencyMillis);
        put(extra, "revenue", ad.revenue);
        put(extra, "currency", ad.currency);
        put(extra, "revenuePrecision", ad.revenuePrecision);
        put(extra, "precision", ad.precision);
        put(extra, "bannerRefreshSeq", ad.bannerRefreshSequence);
        return extra;
    }

    /**
     * Looks up the country only when the activity, the mediation manager and the AppLovin SDK are
     * all present and initialized; any missing piece and any throwable give an empty string.
     */
    private static String adCountry() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) return "";
            MediationSdkManager manager = AdBoxSdk.getInstance().getMediationSdkManager();
            if (manager == null || !manager.isInitialized()) return "";
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
            if (!sdk.isInitialized()) return "";
            String country = sdk.getConfiguration() == null ? null : sdk.getConfiguration().getCountryCode();
            return country == null ? "" : country;
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Never throws: a value JSONObject rejects, such as a NaN or infinite double, is logged and
     * its key is skipped.
     */
    private static void put(JSONObject o, String key, Object value) {
        try { o.put(key, value); } catch (JSONException e) { Log.e(TAG, "Invalid native ad field: " + key, e); }
    }

    /**
     * Event envelope for Unity: action holds listenerKey, followed by adType, event, mid and the
     * extra object. For example, a loaded rewarded ad becomes
     * {"action":"AdEventListener","adType":"rewarded","event":"loaded","mid":"...","extra":{...}}.
     */
    private static void emit(String adType, String event, String mid, JSONObject extra) {
        JSONObject callback = new JSONObject();
        put(callback, "action", listenerKey);
        put(callback, "adType", adType);
        put(callback, "event", event);
        put(callback, "mid", mid);
        put(callback, "extra", extra);
        UnityPlayer.UnitySendMessage(NATIVE_CALLBACK_UNITY, NATIVE_CALLBACK, callback.toString());
    }

    /**
     * Runs call on the UI thread against the current Unity activity. The error consumer gets a
     * missing activity at once, a runOnUiThread failure, an activity found finishing or destroyed
     * when the block runs, and any exception or link error thrown by call. Other Errors are not
     * caught.
     */
    private static void withActivity(ActivityCall call, Consumer<Throwable> onError) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) { onError.accept(new IllegalStateException("Unity Activity unavailable")); return; }
        try { activity.runOnUiThread(() -> {
            try { if (activity.isFinishing() || activity.isDestroyed()) throw new IllegalStateException("Unity Activity destroyed"); call.run(activity); }
            catch (Exception | LinkageError e) { onError.accept(e); }
        }); } catch (Exception | LinkageError e) { onError.accept(e); }
    }

    /**
     * Shared error consumer for calls whose failures are not reported back to Unity.
     */
    private static void logFailure(Throwable e) { Log.e(TAG, "Native SDK call failed", e); }
}
