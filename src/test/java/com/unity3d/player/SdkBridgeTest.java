package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alritra.gamecenter.android.thirdSDK.manager.HelpSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class SdkBridgeTest extends GameTest {
    private static int types;

    /** A login type or SNS type no other test uses. */
    private static String unique(String type) {
        return type + (++types) + "_" + System.nanoTime();
    }

    private JSONObject login(String type) throws Exception {
        SDKManager.UnityLogin(type);
        idle();
        return last("LoginResult");
    }

    @Test
    public void initSendsChannelLoadsPluginsAndAnswersOk() throws Exception {
        initSdk();
        assertEquals("EnjoyPay", sent("SetChannelFromNative").get(0));
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", sent("InitResult").get(0));
        assertTrue(PaySDKs.get().get("enjoypay.global.h5.web") != null);
        assertTrue(HelpSDKs.get().get("aihelp") != null);
    }

    @Test
    public void initWithNonNumericAppIdAnswersCodeOne() throws Exception {
        String appId = ConfigManager.SDK_APPID;
        ConfigManager.SDK_APPID = "abc";
        try {
            initSdk();
        } finally {
            ConfigManager.SDK_APPID = appId;
        }
        assertEquals(1, last("InitResult").getInt("code"));
        assertTrue(last("InitResult").getString("msg").contains("abc"));
    }

    @Test
    public void loginByTypeAndTokenThenLogout() throws Exception {
        initSdk();
        String type = unique("tyGuest");
        JSONObject data = login(type).getJSONObject("loginData");
        assertEquals(type, data.getString("type"));
        SDKManager.UnityGetIdentityFun(type);
        idle();
        assertEquals(data.getInt("userId"), last("LoginResult").getJSONObject("loginData").getInt("userId"));

        SDKManager.UnityLoginByTokenFun(data.getString("token"));
        idle();
        assertEquals(data.getInt("userId"), last("LoginResult").getJSONObject("loginData").getInt("userId"));

        SDKManager.UnityLogOutByChannel("EnjoyPay");
        SDKManager.UnityLoginByTokenFun(data.getString("token"));
        idle();
        assertEquals(1, last("LoginResult").getInt("code"));
        assertEquals("invalid token", last("LoginResult").getString("errStr"));

        assertEquals(1, login("").getInt("code"));
        assertTrue(last("LoginResult").has("errStr"));
    }

    @Test
    public void parseLoginInfoRules() throws Exception {
        SDKManager.parseLoginInfo(0, "{\"result\":{\"userId\":7}}");
        assertEquals(7, last("LoginResult").getJSONObject("loginData").getInt("userId"));
        SDKManager.parseLoginInfo(3, "denied");
        assertEquals("{\"code\":3,\"errStr\":\"denied\"}", sent("LoginResult").get(1));
        SDKManager.parseLoginInfo(0, "{\"userId\":7}");
        assertEquals("{\"code\":1}", sent("LoginResult").get(2));
    }

    @Test
    public void resetServerUrlTurnsDnsOffFirst() {
        initSdk();
        SDKManager.UnityResetServerUrl("http://localhost:9090");
        assertTrue(logged("TYSDK", "DNS over HTTPS off"));
        assertTrue(logged("TYSDK", "HTTP DNS list []"));
        assertTrue(logged("TYSDK", "server http://localhost:9090 doh=false dns=[]"));
    }

    @Test
    public void linkCheckAndChangeLinkAccount() throws Exception {
        initSdk();
        String sns = unique("google");
        String first = String.valueOf(login(unique("tyGuest")).getJSONObject("loginData").getInt("userId"));
        String second = String.valueOf(login(unique("tyGuest")).getJSONObject("loginData").getInt("userId"));

        SDKManager.LinkCheck(sns);
        assertEquals("0", sent("CheckLinkResult").get(0));
        SDKManager.LinkAccount(sns, first);
        assertEquals(0, last("LinkAccoutResult").getInt("code"));
        assertEquals(first, last("LinkAccoutResult").getJSONObject("loginData").getString("userId"));
        SDKManager.LinkCheck(sns);
        assertEquals("1", sent("CheckLinkResult").get(1));
        SDKManager.LinkCheck("");
        assertEquals("-1", sent("CheckLinkResult").get(2));

        SDKManager.LinkAccount(sns, second);
        JSONObject bound = last("LinkAccoutResult");
        assertEquals(-1, bound.getInt("code"));
        assertEquals(first, bound.getString("userId"));
        assertTrue(bound.getString("bindInfo").startsWith(sns));

        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(second), Integer.parseInt(first));
        assertEquals(1, last("ChangeLinkAccountResult").getInt("code"));
        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(first), 99);
        assertEquals(-1, last("ChangeLinkAccountResult").getInt("code"));
        SDKManager.LinkCheck(sns);
        assertEquals("0", sent("CheckLinkResult").get(3));

        SDKManager.LinkAccount(sns, first);
        SDKManager.LinkAccount(sns, second);
        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(first), Integer.parseInt(second));
        assertEquals(0, last("ChangeLinkAccountResult").getInt("code"));
        assertEquals(sns, SDKManager.UnityLoginBySnsInfo());
        idle();
        assertEquals(second, last("LoginResult").getJSONObject("loginData").getString("userId"));
        assertEquals("", SDKManager.UnityLoginBySnsInfo());

        SDKManager.LinkAccount("", first);
        assertEquals(1, last("LinkAccoutResult").getInt("code"));
        SDKManager.CleanLinkTmpSnsInfo();
        SDKManager.ChangeLinkAccount(sns, 1, 2);
        assertEquals("tmpSnsInfo is null", last("ChangeLinkAccountResult").getString("msg"));
    }

    @Test
    public void legacyPayAnswersUnpaid() throws Exception {
        initSdk();
        SDKManager.UnityKnow("gem_pack_60", "0.99", "60 Gems", "order-1", "extra");
        JSONObject result = last("PayResult");
        assertEquals(2, result.getInt("code"));
        assertTrue(result.getString("errStr").endsWith("not paid"));
    }

    @Test
    public void skuListIsNormalised() throws Exception {
        initSdk();
        SDKManager.thirdExtend();
        JSONObject result = last("SKUListResult");
        assertEquals(0, result.getInt("code"));
        JSONObject first = new JSONArray(result.getString("respObj")).getJSONObject(0);
        assertEquals("gem_pack_60", first.getString("productId"));
        assertEquals("USD", first.getString("currency"));
        assertEquals(990000, first.getLong("priceAmountMicros"));
        try {
            ChannelEntry.normalizeSkuList("{\"productId\":\"x\"}");
            fail("a reply that is no list must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void noAdapterFallbacks() throws Exception {
        initSdk();
        SDKManager.QueryPendingPurchases();
        assertEquals("{\"code\":0,\"respObj\":\"[]\"}", sent("PendingPurchasesResult").get(0));
        assertEquals("", SDKManager.GetStorePageUri());
        SDKManager.queryProductsByIDs("a,b");
        assertTrue(logged("SDKManager", "no product query adapter"));
        SDKManager.ConsumePurchase("token");
        SDKManager.RefreshBillingService();
        SDKManager.CancelBillingFlow();
        assertEquals(1, sent("PendingPurchasesResult").size());
    }

    @Test
    public void analyticsEventTypesFollowTaskType() {
        initSdk();
        SDKManager.SetGaUserInfo("u42");
        SDKManager.SetGaCommonInfo("{\"level\":3,\"\":1,\"skip\":null}");
        String[] types = {"TRACK", "TRACK", "COIN", "PAY", "GAME", "LOGIN", "PUSH", "ADBOX", "PREFORMANCE", "SDK", "TRACK"};
        for (int task = 0; task <= 10; task++) {
            SDKManager.GAReportParams(task, "event" + task, "{\"gold\":\"10\"}");
            assertTrue(types[task], logged("GASDK", "track " + types[task] + " event" + task + " "));
        }
        assertTrue(logged("GASDK", "event2 game=20001 user=u42 common={level=3.0} params={gold=10}"));
    }

    @Test
    public void ruStoreReviewRequestsThenLaunches() {
        initSdk();
        SDKManager.LaunchRustoreView();
        assertTrue(logged("SDKManager", "LaunchRustoreView code=1"));
        SDKManager.RuStoreReview();
        assertTrue(logged("SDKManager", "RequestRustoreReView code=0"));
        assertTrue(logged("SDKManager", "LaunchRustoreView code=0"));
    }
}
