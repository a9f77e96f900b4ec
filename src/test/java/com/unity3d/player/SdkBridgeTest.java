/*
 * Checks the SDKManager bridge Unity calls for init, login by type, token or linked SNS, account
 * linking, legacy pay, SKU lists, fallbacks, analytics and RuStore review. Each test initialises
 * the SDK, calls a bridge method, and reads the replies as Unity messages from the log, idling the
 * main looper only where the reply is posted. unique() gives each login or SNS type a fresh name,
 * so accounts and links made by one test do not meet another's.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SdkBridgeTest extends GameTest {
    /**
     * Static so the count carries over between test instances, which JUnit creates one per test.
     */
    private static int types;

    /** A login type or SNS type no other test uses. */
    private static String unique(String type) {
        // The first call of unique("tyGuest") gives "tyGuest1_" followed by the current nanoTime,
        // so repeated runs in one JVM differ too.
        return type + (++types) + "_" + System.nanoTime();
    }

    private JSONObject login(String type) throws Exception {
        SDKManager.UnityLogin(type);
        idle();
        return last("LoginResult");
    }

    @Test
    public void initSendsChannelAndAnswersOkOrCodeOne() throws Exception {
        initSdk();
        assertEquals("EnjoyPay", sent("SetChannelFromNative").get(0));
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", sent("InitResult").get(0));

        String appId = ConfigManager.SDK_APPID;
        // An app id the SDK refuses makes the second init answer code 1 with the id in its
        // message; finally restores the static for other tests.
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
        // Asking for the identity of that type re-sends a LoginResult for the same type.
        SDKManager.UnityGetIdentityFun(type);
        idle();
        assertEquals(type, last("LoginResult").getJSONObject("loginData").getString("type"));

        SDKManager.UnityLoginByTokenFun(data.getString("token"));
        idle();
        assertEquals(data.getInt("userId"), last("LoginResult").getJSONObject("loginData").getInt("userId"));

        SDKManager.UnityLogOutByChannel("EnjoyPay");
        SDKManager.UnityLoginByTokenFun(data.getString("token"));
        idle();
        // Index 3 is the fourth reply: the type login, the identity, the first token login, and
        // then this token login after logout, which now fails.
        assertEquals("{\"code\":1,\"errStr\":\"invalid token\"}", sent("LoginResult").get(3));

        SDKManager.parseLoginInfo(0, "{\"userId\":7}");
        // Answers synchronously, as index 4, so no idle is needed.
        assertEquals("{\"code\":1}", sent("LoginResult").get(4));
    }

    @Test
    public void resetServerUrlTurnsDnsOffFirst() {
        initSdk();
        SDKManager.UnityResetServerUrl("http://localhost:9090");
        assertTrue(logged("TYSDK", "server http://localhost:9090 doh=false dns=[]"));
    }

    @Test
    public void linkCheckAndChangeLinkAccount() throws Exception {
        initSdk();
        String sns = unique("google");
        String first = String.valueOf(login(unique("tyGuest")).getJSONObject("loginData").getInt("userId"));
        String second = String.valueOf(login(unique("tyGuest")).getJSONObject("loginData").getInt("userId"));

        SDKManager.LinkCheck(sns);
        // LinkCheck answers "0" before linking, "1" after, and "-1" for an empty SNS. LinkAccount
        // with an empty SNS answers code 1.
        assertEquals("0", sent("CheckLinkResult").get(0));
        SDKManager.LinkAccount(sns, first);
        assertEquals(0, last("LinkAccoutResult").getInt("code"));
        assertEquals(first, last("LinkAccoutResult").getJSONObject("loginData").getString("userId"));
        SDKManager.LinkCheck(sns);
        assertEquals("1", sent("CheckLinkResult").get(1));
        SDKManager.LinkCheck("");
        assertEquals("-1", sent("CheckLinkResult").get(2));
        SDKManager.LinkAccount("", first);
        assertEquals(1, last("LinkAccoutResult").getInt("code"));

        SDKManager.LinkAccount(sns, second);
        JSONObject bound = last("LinkAccoutResult");
        // Linking an SNS already bound to another user answers -1 with that user's id and the SNS
        // as bindInfo.
        assertEquals(-1, bound.getInt("code"));
        assertEquals(first, bound.getString("userId"));
        assertEquals(sns, bound.getString("bindInfo"));

        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(second), Integer.parseInt(first));
        // Moving the link from a user it is not bound to fails with code 1; moving it from first
        // to second succeeds.
        assertEquals(1, last("ChangeLinkAccountResult").getInt("code"));
        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(first), Integer.parseInt(second));
        assertEquals(0, last("ChangeLinkAccountResult").getInt("code"));
        // The linked SNS is handed out once and logs in as the new owner; the second call gets an
        // empty string.
        assertEquals(sns, SDKManager.UnityLoginBySnsInfo());
        idle();
        assertEquals(second, last("LoginResult").getJSONObject("loginData").getString("userId"));
        assertEquals("", SDKManager.UnityLoginBySnsInfo());

        // A bind failure after the unbind: the SDK's JSON message is quoted into the reply.
        SDKManager.LinkAccount(sns, first);
        SDKManager.ChangeLinkAccount(sns, Integer.parseInt(second), 99);
        assertEquals(-1, last("ChangeLinkAccountResult").getInt("code"));
        SDKManager.CleanLinkTmpSnsInfo();
        SDKManager.ChangeLinkAccount(sns, 1, 2);
        // After CleanLinkTmpSnsInfo a change has no pending SNS to use.
        assertEquals("tmpSnsInfo is null", last("ChangeLinkAccountResult").getString("msg"));
    }

    @Test
    public void legacyPayAnswersUnpaid() throws Exception {
        initSdk();
        SDKManager.UnityKnow("gem_pack_60", "0.99", "60 Gems", "order-1", "extra");
        JSONObject result = last("PayResult");
        // Code 2 means the legacy pay path answers unpaid.
        assertEquals(2, result.getInt("code"));
        assertTrue(result.getString("errStr").endsWith("not paid"));
    }

    @Test
    public void skuListIsNormalised() throws Exception {
        initSdk();
        SDKManager.thirdExtend();
        JSONObject result = last("SKUListResult");
        assertEquals(0, result.getInt("code"));
        // respObj is a JSON array held as a string, hence the second parse.
        JSONObject first = new JSONArray(result.getString("respObj")).getJSONObject(0);
        assertEquals("gem_pack_60", first.getString("productId"));
        assertEquals("USD", first.getString("currency"));
        // Micros are the price times 1,000,000, so 990000 is 0.99 USD.
        assertEquals(990000, first.getLong("priceAmountMicros"));
    }

    @Test
    public void noAdapterFallbacks() throws Exception {
        initSdk();
        SDKManager.QueryPendingPurchases();
        // Without adapters, pending purchases answer an empty array, the store URI is empty, and a
        // product query only logs.
        assertEquals("{\"code\":0,\"respObj\":\"[]\"}", sent("PendingPurchasesResult").get(0));
        assertEquals("", SDKManager.GetStorePageUri());
        SDKManager.queryProductsByIDs("a,b");
        assertTrue(logged("SDKManager", "no product query adapter"));
    }

    @Test
    public void analyticsEventTypesFollowTaskType() {
        initSdk();
        SDKManager.SetGaUserInfo("u42");
        SDKManager.SetGaCommonInfo("{\"level\":3,\"\":1,\"skip\":null}");
        String[] types = {"TRACK", "COIN", "PAY", "GAME", "LOGIN", "PUSH", "ADBOX", "PREFORMANCE", "SDK"};
        for (int task = 1; task <= 9; task++) {
            SDKManager.GAReportParams(task, "event" + task, "{\"gold\":\"10\"}");
            // Task numbers 1 to 9 index the names, so task 2 is logged as COIN.
            assertTrue(types[task - 1], logged("GASDK", "track " + types[task - 1] + " event" + task + " "));
        }
        // The common info drops the empty key and the null value, and logs 3 as 3.0; game 20001
        // and user u42 are added to each event.
        assertTrue(logged("GASDK", "event2 game=20001 user=u42 common={level=3.0} params={gold=10}"));
    }

    @Test
    public void ruStoreReviewRequestsThenLaunches() {
        initSdk();
        SDKManager.RuStoreReview();
        // The review request and its launch finish synchronously, logging code 0.
        assertTrue(logged("SDKManager", "LaunchRustoreView code=0"));
    }
}
