/*
 * Checks SDKManager's ad calls into the AdBox SDK as Unity sees them: each ad event comes back as
 * a UnitySendMessage to UnifiedNativeCallback whose JSON carries adType, event, mid and an extra
 * object. Tests init AdBox with a JSON config built by init and read either the last message or
 * every message sent since a count taken before the call. Other checks read the AdBoxSdk and
 * SDKManager log lines. Banner calls are expected to fail as not integrated, and failed inits
 * still answer sdk/initialized, with success false and errorCode -1.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends GameTest {
    private static final String CB = "UnifiedNativeCallback";

    private static void init(String more) {
        // appId and projectId are always set; more is inserted inside the object, so it must start
        // with a comma, e.g. ",\"consentMode\":\"external\"" gives
        // {"appId":"a","projectId":"p","consentMode":"external"}.
        SDKManager.InitAdBoxSDK("{\"appId\":\"a\",\"projectId\":\"p\"" + more + "}");
        idle();
    }

    private static JSONObject extra() throws Exception {
        return last(CB).getJSONObject("extra");
    }

    private static String lastName() throws Exception {
        return name(last(CB));
    }

    private static String name(JSONObject o) throws Exception {
        // Gives names such as "rewarded/loaded".
        return o.getString("adType") + "/" + o.getString("event");
    }

    /**
     * Take from as sent(CB).size() before the call, so earlier messages such as the init reply are
     * skipped.
     */
    private static List<JSONObject> since(int from) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<String> all = sent(CB);
        for (String s : all.subList(from, all.size())) out.add(new JSONObject(s));
        return out;
    }

    private static List<String> names(List<JSONObject> events) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject o : events) out.add(name(o));
        return out;
    }

    @Test
    public void setup() throws Exception {
        // A blank key is refused.
        assertThrows(IllegalArgumentException.class, () -> SDKManager.setEventListenerKey(" "));
        try {
            SDKManager.setEventListenerKey("K");
            init("");
            // The key appears as the action of each callback message; the finally resets it so
            // other tests see the default.
            assertEquals("K", last(CB).getString("action"));
        } finally {
            SDKManager.setEventListenerKey("AdEventListener");
        }
        assertEquals("sdk/initialized", lastName());
        assertTrue(extra().getBoolean("success"));
        // A successful init carries no errorCode.
        assertFalse(extra().has("errorCode"));

        SDKManager.setDebugMode(true);
        SDKManager.setUserId("u1");
        SDKManager.setUserRegisterTimestamp(5);
        assertTrue(logged("AdBoxSdk", "setDebugMode true"));
        assertTrue(logged("AdBoxSdk", "setUserId u1"));
        assertTrue(logged("AdBoxSdk", "setUserRegisterTimestamp 5"));
    }

    @Test
    public void consent() throws Exception {
        init(",\"consentMode\":\"external\"");
        // In external mode the game's own state sets the status to obtained or denied, and both
        // gatherConsent and showPrivacyOptions report it.
        SDKManager.updateExternalConsentState(true);
        assertEquals("obtained", SDKManager.getConsentStatus());
        SDKManager.gatherConsent();
        assertEquals("consent/gatherConsentCompleted", lastName());
        assertTrue(extra().getBoolean("canRequestAds"));
        assertEquals("obtained", extra().getString("status"));
        SDKManager.updateExternalConsentState(false);
        SDKManager.showPrivacyOptions();
        assertEquals("consent/privacyOptionsCompleted", lastName());
        assertFalse(extra().getBoolean("canRequestAds"));
        assertEquals("denied", extra().getString("status"));

        // consentMode defaults to "max"; without a privacy policy URL consent is not required.
        init("");
        SDKManager.gatherConsent();
        assertEquals("not_required", extra().getString("status"));
        assertTrue(extra().getBoolean("canRequestAds"));
        // With a policy URL and prior consent the status is obtained and privacy options are
        // required.
        init(",\"privacyPolicyURL\":\"https://x/pp\",\"hasUserConsent\":true");
        assertEquals("obtained", SDKManager.getConsentStatus());
        assertTrue(SDKManager.isPrivacyOptionsRequired());
    }

    @Test
    public void debuggerAndMaxEvent() throws Exception {
        init("");
        SDKManager.showMediationDebugger();
        assertTrue(logged("AdBoxSdk", "showMediationDebugger"));
        SDKManager.trackMaxEvent("lvl", "{\"n\":1,\"o\":{\"x\":2}}");
        // The params JSON reaches AdBox as a map whose nested object stays JSON text.
        assertTrue(logged("AdBoxSdk", "trackMaxEvent lvl {n=1, o={\"x\":2}}"));
        // Invalid JSON makes SDKManager log the failure, and nothing reaches AdBox.
        SDKManager.trackMaxEvent("bad", "{oops");
        assertTrue(logged("SDKManager", "Native SDK call failed"));
        assertFalse(logged("AdBoxSdk", "trackMaxEvent bad"));
    }

    @Test
    public void rewarded() throws Exception {
        init("");
        SDKManager.loadRewarded("chest");
        // Loading answers at once, without an idle.
        assertEquals("rewarded/loaded", lastName());
        assertTrue(SDKManager.isRewardedReady());
        int from = sent(CB).size();
        SDKManager.showRewarded("chest");
        List<JSONObject> ev = since(from);
        assertEquals(Arrays.asList("rewarded/displayed", "rewarded/revenuePaid", "rewarded/userRewarded", "rewarded/hidden"), names(ev));
        JSONObject reward = ev.get(2).getJSONObject("extra");
        assertEquals("chest", reward.getString("rewardLabel"));
        assertEquals(1, reward.getInt("rewardAmount"));
        assertEquals("chest", reward.getString("position"));
        // The ad unit id is built as appId/projectId/type, here "a/p/rewarded".
        assertEquals("a/p/rewarded", reward.getString("adUnitId"));
        assertFalse(reward.getString("country").isEmpty());
        // Showing uses up the loaded ad, so the next show fails with errorCode 2 and an empty mid.
        assertFalse(SDKManager.isRewardedReady());

        SDKManager.showRewarded("chest");
        assertEquals("rewarded/displayFailed", lastName());
        assertEquals("", last(CB).getString("mid"));
        assertEquals("chest", extra().getString("position"));
        assertEquals(2, extra().getInt("errorCode"));
        assertEquals("no REWARDED ad loaded", extra().getString("errorMessage"));
    }

    @Test
    public void interstitial() throws Exception {
        init("");
        SDKManager.loadInterstitial("lvl");
        assertTrue(SDKManager.isInterstitialReady());
        int from = sent(CB).size();
        SDKManager.showInterstitial("lvl");
        // Unlike rewarded, an interstitial sends no userRewarded event.
        assertEquals(Arrays.asList("interstitial/displayed", "interstitial/revenuePaid", "interstitial/hidden"), names(since(from)));
        assertFalse(SDKManager.isInterstitialReady());
    }

    @Test
    public void banners() throws Exception {
        // Four banner calls give three events: create, load and show each fail, while hide sends
        // nothing.
        int from = sent(CB).size();
        SDKManager.createBanner(0, 0, 320, 50, 0);
        SDKManager.loadBanner();
        SDKManager.showBanner();
        SDKManager.hideBanner();
        List<JSONObject> ev = since(from);
        assertEquals(Arrays.asList("banner/createFailed", "banner/loadFailed", "banner/displayFailed"), names(ev));
        assertEquals("Native Banner is not integrated", ev.get(0).getJSONObject("extra").getString("errorMessage"));
        assertTrue(logged("SDKManager", "Native Banner is not integrated"));
    }

    @Test
    public void initFailures() throws Exception {
        // Neighbouring cases differ in message, so each one's own reply is read.
        String[][] cases = {{"{\"appId\":\" \",\"projectId\":\"p\"}", "AdBox appId/projectId required"},
            {"{\"appId\":\"a\",\"projectId\":\"p\",\"consentMode\":\"cmp\"}", "Unknown AdBox consentMode"}};
        for (String[] c : cases) {
            SDKManager.InitAdBoxSDK(c[0]);
            assertEquals("sdk/initialized", lastName());
            assertFalse(extra().getBoolean("success"));
            assertEquals(-1, extra().getInt("errorCode"));
            // Each failure carries errorCode -1; a blank appId counts as missing.
            assertTrue(extra().getString("errorMessage").contains(c[1]));
        }

        // Without a current activity init fails too; the finally restores it for the other tests.
        UnityPlayer.currentActivity = null;
        try {
            SDKManager.InitAdBoxSDK("{\"appId\":\"a\",\"projectId\":\"p\"}");
            assertFalse(extra().getBoolean("success"));
            assertEquals(-1, extra().getInt("errorCode"));
            assertTrue(extra().getString("errorMessage").contains("Unity Activity unavailable"));
        } finally {
            UnityPlayer.currentActivity = activity;
        }
    }
}
