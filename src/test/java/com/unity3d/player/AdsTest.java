package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adbox.sdk.AdBoxConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends GameTest {
    private static final String CB = "UnifiedNativeCallback";

    private static void init(String more) {
        SDKManager.InitAdBoxSDK("{\"appId\":\"a\",\"projectId\":\"p\"" + more + "}");
        idle();
    }

    private static JSONObject extra() throws Exception {
        return last(CB).getJSONObject("extra");
    }

    private static List<JSONObject> since(int from) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<String> all = sent(CB);
        for (String s : all.subList(from, all.size())) out.add(new JSONObject(s));
        return out;
    }

    private static String name(JSONObject o) throws Exception {
        return o.getString("adType") + "/" + o.getString("event");
    }

    private static String lastName() throws Exception {
        return name(last(CB));
    }

    private static List<String> names(List<JSONObject> events) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject o : events) out.add(name(o));
        return out;
    }

    @Test
    public void listenerKeyAndInit() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> SDKManager.setEventListenerKey(""));
        assertThrows(IllegalArgumentException.class, () -> SDKManager.setEventListenerKey(" "));
        try {
            SDKManager.setEventListenerKey("K");
            init("");
            assertEquals("K", last(CB).getString("action"));
        } finally {
            SDKManager.setEventListenerKey("AdEventListener");
        }
        assertEquals("sdk/initialized", lastName());
        assertTrue(extra().getBoolean("success"));
        assertFalse(extra().has("errorCode"));

        init(",\"testDeviceIds\":[\" \"]");
        assertFalse(extra().getBoolean("success"));
        assertEquals(1, extra().getInt("errorCode"));
        assertEquals("empty test device id", extra().getString("errorMessage"));

        SDKManager.InitAdBoxSDK("{\"appId\":\" \",\"projectId\":\"p\"}");
        assertEquals(-1, extra().getInt("errorCode"));
        assertTrue(extra().getString("errorMessage").contains("appId/projectId required"));
    }

    @Test
    public void buildConfigRules() throws Exception {
        for (String bad : new String[] {"{\"appId\":\" \",\"projectId\":\"p\"}", "{\"appId\":\"a\"}",
                "{\"appId\":\"a\",\"projectId\":\"p\",\"consentMode\":\"cmp\"}"}) {
            assertThrows(IllegalArgumentException.class, () -> SDKManager.buildConfig(bad));
        }
        AdBoxConfig c = SDKManager.buildConfig("{\"appId\":\" a \",\"projectId\":\"p \",\"consentMode\":\"external\","
            + "\"testDeviceIds\":[\"d1\",\"d2\"],\"hasUserConsent\":true,\"doNotSell\":true,\"debug\":true}");
        assertEquals("a/p", c.appId + "/" + c.projectId);
        assertEquals(Arrays.asList("d1", "d2"), c.testDeviceIds);
        assertTrue(c.hasUserConsent && c.doNotSell && c.debug);
        assertTrue(c.externalConsent != null && c.adboxConsent == null && c.maxConsent == null);

        String sdk = "{\"appId\":\"a\",\"projectId\":\"p\",\"consentMode\":\"sdk\"";
        assertTrue(SDKManager.buildConfig(sdk + ",\"consentTiming\":\"deferred\"}").adboxConsent.deferred);
        assertFalse(SDKManager.buildConfig(sdk + "}").adboxConsent.deferred);

        c = SDKManager.buildConfig("{\"appId\":\"a\",\"projectId\":\"p\",\"privacyPolicyURL\":\"https://x/pp\","
            + "\"termsOfServiceURL\":\"https://x/tos\"}");
        assertTrue(c.externalConsent == null && c.adboxConsent == null);
        assertEquals("https://x/pp", c.maxConsent.privacyPolicyUri.toString());
        assertEquals("https://x/tos", c.maxConsent.termsOfServiceUri.toString());
        c = SDKManager.buildConfig("{\"appId\":\"a\",\"projectId\":\"p\",\"consentMode\":\"max\",\"privacyPolicyURL\":\"\"}");
        assertNull(c.maxConsent.privacyPolicyUri);
    }

    @Test
    public void consentFollowsConfigAndCalls() throws Exception {
        init(",\"testDeviceIds\":[\" \"]");
        assertEquals("unknown", SDKManager.getConsentStatus());

        init(",\"consentMode\":\"external\"");
        assertEquals("required", SDKManager.getConsentStatus());
        assertFalse(SDKManager.isPrivacyOptionsRequired());
        SDKManager.updateExternalConsentState(true);
        assertEquals("obtained", SDKManager.getConsentStatus());
        SDKManager.gatherConsent();
        idle();
        assertEquals("consent/gatherConsentCompleted", lastName());
        assertTrue(extra().getBoolean("canRequestAds"));
        assertEquals("obtained", extra().getString("status"));
        assertEquals("consent is managed by the app", extra().getString("errorMessage"));

        init(",\"consentMode\":\"sdk\",\"consentTiming\":\"deferred\",\"hasUserConsent\":true");
        assertEquals("required", SDKManager.getConsentStatus());
        assertTrue(SDKManager.isPrivacyOptionsRequired());
        SDKManager.gatherConsent();
        idle();
        assertTrue(extra().getBoolean("canRequestAds"));
        assertEquals("obtained", extra().getString("status"));
        assertFalse(extra().has("errorMessage"));
        assertFalse(SDKManager.isPrivacyOptionsRequired());
        SDKManager.showPrivacyOptions();
        idle();
        assertEquals("consent/privacyOptionsCompleted", lastName());
        assertFalse(extra().getBoolean("canRequestAds"));
        assertEquals("denied", extra().getString("status"));
        SDKManager.updateExternalConsentState(true);
        assertEquals("denied", SDKManager.getConsentStatus());

        init("");
        SDKManager.gatherConsent();
        idle();
        assertEquals("not_required", extra().getString("status"));
        assertTrue(extra().getBoolean("canRequestAds"));
    }

    @Test
    public void debuggerAndMaxEvent() throws Exception {
        init("");
        SDKManager.showMediationDebugger();
        assertTrue(logged("AdBoxSdk", "mediation debugger: initialized, app a"));
        SDKManager.setUserId("u1");
        SDKManager.trackMaxEvent("lvl", "{\"n\":1,\"o\":{\"x\":2}}");
        assertTrue(logged("AdBoxSdk", "trackMaxEvent lvl {n=1, o={\"x\":2}} user u1"));
        SDKManager.trackMaxEvent("bad", "{oops");
        assertTrue(logged("SDKManager", "Native SDK call failed"));
        assertFalse(logged("AdBoxSdk", "trackMaxEvent bad"));
    }

    @Test
    public void rewarded() throws Exception {
        init(",\"testDeviceIds\":[\" \"]");
        SDKManager.loadRewarded("r0");
        idle();
        assertEquals("rewarded/loadFailed", lastName());
        assertEquals("r0", extra().getString("position"));
        assertEquals("AdBox SDK not initialized", extra().getString("errorMessage"));

        init(",\"hasUserConsent\":true");
        SDKManager.loadRewarded("chest");
        idle();
        assertEquals("rewarded/loaded", lastName());
        assertTrue(SDKManager.isRewardedReady());
        int from = sent(CB).size();
        SDKManager.showRewarded("chest");
        idle();
        List<JSONObject> ev = since(from);
        assertEquals(Arrays.asList("rewarded/displayed", "rewarded/revenuePaid", "rewarded/userRewarded", "rewarded/hidden"), names(ev));
        JSONObject reward = ev.get(2).getJSONObject("extra");
        assertEquals("chest", reward.getString("rewardLabel"));
        assertEquals(12, reward.getInt("rewardAmount"));
        assertEquals("chest", reward.getString("position"));
        assertEquals("a/p/rewarded", reward.getString("adUnitId"));
        assertFalse(reward.getString("country").isEmpty());
        assertFalse(SDKManager.isRewardedReady());

        SDKManager.showRewarded("chest");
        idle();
        assertEquals("rewarded/displayFailed", lastName());
        assertEquals("a/p/rewarded", extra().getString("adUnitId"));
    }

    @Test
    public void interstitial() throws Exception {
        init("");
        SDKManager.loadInterstitial("lvl");
        idle();
        assertTrue(SDKManager.isInterstitialReady());
        int from = sent(CB).size();
        SDKManager.showInterstitial("end");
        idle();
        List<JSONObject> ev = since(from);
        assertEquals(Arrays.asList("interstitial/displayed", "interstitial/revenuePaid", "interstitial/hidden"), names(ev));
        assertEquals("end", ev.get(0).getJSONObject("extra").getString("position"));
        assertFalse(SDKManager.isInterstitialReady());
    }

    @Test
    public void bannersFailAndNoActivity() throws Exception {
        int from = sent(CB).size();
        SDKManager.createBanner(0, 0, 320, 50, 0);
        SDKManager.loadBanner();
        SDKManager.showBanner();
        SDKManager.hideBanner();
        SDKManager.destroyBanner();
        List<JSONObject> ev = since(from);
        assertEquals(Arrays.asList("banner/createFailed", "banner/loadFailed", "banner/displayFailed"), names(ev));
        assertEquals("Native Banner is not integrated", ev.get(0).getJSONObject("extra").getString("errorMessage"));

        UnityPlayer.currentActivity = null;
        try {
            SDKManager.InitAdBoxSDK("{\"appId\":\"a\",\"projectId\":\"p\"}");
            assertEquals("sdk/initialized", lastName());
            assertFalse(extra().getBoolean("success"));
            assertTrue(extra().getString("errorMessage").contains("Unity Activity unavailable"));
        } finally {
            UnityPlayer.currentActivity = activity;
        }
    }
}
