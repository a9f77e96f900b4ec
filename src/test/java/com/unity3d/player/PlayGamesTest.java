package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class PlayGamesTest extends GameTest {
    private static final String UNLOCK = "{\"action\":\"pgs.achievement.unlockImmediate\",\"params\":{\"achievementId\":\"ach_first_login\"}";

    private static JSONObject run(String id, String json) throws Exception {
        SDKManager.PlayGamesCommand(id, json);
        idle();
        JSONObject r = last("PlayGamesResult");
        assertEquals(id, r.getString("requestId"));
        return r;
    }

    private static void assertFails(JSONObject r, String message) throws Exception {
        assertFalse(r.getBoolean("success"));
        assertEquals(message, r.getString("message"));
    }

    private static String playerId() throws Exception {
        return run("who", "{\"action\":\"pgs.player.current\"}").getJSONObject("data").getString("playerId");
    }

    private static void guarded(String id, long session, String player) {
        SDKManager.PlayGamesCommand(id, UNLOCK + ",\"expectedSession\":" + session + ",\"expectedPlayerId\":\"" + player + "\"}");
    }

    private static JSONObject report(String params) throws Exception {
        return run("r", "{\"action\":\"pgs.gameStats.report\",\"params\":" + params + "}");
    }

    private static String lastStandIn() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlayGamesStandIn");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void playerCurrent() throws Exception {
        JSONObject r = run("p1", "{\"action\":\"pgs.player.current\"}");
        assertTrue(r.getBoolean("success"));
        assertEquals("pgs.player.current", r.getString("action"));
        assertTrue(r.getJSONObject("data").getString("playerId").startsWith("g"));
        assertEquals("unknown", r.getString("submission"));
    }

    @Test
    public void achievementLoad() throws Exception {
        JSONObject d = run("l1", "{\"action\":\"pgs.achievement.load\",\"params\":{\"forceReload\":true}}").getJSONObject("data");
        assertEquals(4, d.getInt("count"));
        assertEquals("[\"ach_first_login\",\"ach_first_purchase\",\"ach_win_10_battles\",\"ach_collect_100_coins\"]",
                d.getJSONArray("achievementIds").toString());
        assertFalse(d.getBoolean("isStale"));
        assertTrue(d.getBoolean("forceReload"));
    }

    @Test
    public void unlockImmediate() throws Exception {
        JSONObject r = run("u1", UNLOCK + "}");
        assertTrue(r.getBoolean("success"));
        assertTrue(r.getJSONObject("data").getBoolean("submitted"));
        assertEquals("unlocked ach_first_login", lastStandIn());
    }

    @Test
    public void incrementAndSetStepsReportUnlocked() throws Exception {
        JSONObject r = run("i1", "{\"action\":\"pgs.achievement.incrementImmediate\",\"params\":{\"achievementId\":\"ach_win_10_battles\",\"steps\":1}}");
        assertTrue(r.getBoolean("success"));
        assertEquals(lastStandIn().endsWith("unlocked"), r.getJSONObject("data").getBoolean("unlocked"));
        r = run("s1", "{\"action\":\"pgs.achievement.setStepsImmediate\",\"params\":{\"achievementId\":\"ach_win_10_battles\",\"steps\":10}}");
        assertTrue(r.getJSONObject("data").getBoolean("unlocked"));
        assertEquals("ach_win_10_battles steps 10/10 unlocked", lastStandIn());
    }

    @Test
    public void gameStatsReportAndUpload() throws Exception {
        assertTrue(report("{\"eventName\":\"win\",\"properties\":{\"s\":\"x\",\"b\":true,\"i\":3,\"d\":1.5}}").getBoolean("success"));
        assertTrue(lastStandIn().startsWith("recorded [win{s=x, b=true, i=3, d=1.5}]"));
        assertTrue(report("{\"events\":[{\"eventName\":\"a\"},{\"eventName\":\"b\"}]}").getBoolean("success"));
        assertTrue(lastStandIn().startsWith("recorded [a{}, b{}]"));
        assertTrue(run("up", "{\"action\":\"pgs.gameStats.requestUpload\"}").getBoolean("success"));
        assertTrue(lastStandIn().startsWith("uploaded "));
    }

    @Test
    public void unknownActionGoesToThirdExtend() throws Exception {
        JSONObject r = run("x1", "{\"action\":\"pgs.custom\"}");
        assertFalse(r.getBoolean("success"));
        assertEquals(1, r.getInt("code"));
        assertEquals("unsupported action", r.getString("msg"));
        assertEquals("unknown", r.getString("submission"));
    }

    @Test
    public void guardSendsOnlyForCurrentSessionAndPlayer() throws Exception {
        String player = playerId();
        long session = System.nanoTime();
        SDKManager.PlayGamesSetSession(session, player);
        guarded("g1", session, player);
        idle();
        JSONObject r = last("PlayGamesResult");
        assertTrue(r.getBoolean("success"));
        assertEquals("unknown", r.getString("submission"));
        assertFalse(SDKManager.PlayGamesCancel("g1"));

        guarded("g2", session, player);
        SDKManager.PlayGamesSetSession(session + 1, player);
        idle();
        assertFails(r = last("PlayGamesResult"), "PGS session invalidated");
        assertEquals("notSubmitted", r.getString("submission"));

        SDKManager.PlayGamesSetSession(session, "other");
        guarded("g3", session, "other");
        idle();
        assertFails(r = last("PlayGamesResult"), "PGS identity or session changed");
        assertEquals("notSubmitted", r.getString("submission"));

        SDKManager.PlayGamesSetSession(session, player);
        guarded("g4", session, player);
        assertTrue(SDKManager.PlayGamesCancel("g4"));
        idle();
        assertFails(r = last("PlayGamesResult"), "PGS session invalidated");
        assertEquals("notSubmitted", r.getString("submission"));

        SDKManager.PlayGamesCommand("g5", "{\"action\":\"pgs.custom\",\"expectedSession\":" + session + ",\"expectedPlayerId\":\"" + player + "\"}");
        idle();
        assertFails(last("PlayGamesResult"), "Unsupported guarded PGS command");
    }

    @Test
    public void invalidCommands() throws Exception {
        for (String json : new String[] {"not json", "{}"}) {
            JSONObject r = run("e1", json);
            assertFails(r, "Invalid PGS command");
            assertEquals("", r.getString("action"));
        }
        assertFails(run("e2", "{\"action\":\"pgs.player.current\",\"expectedSession\":1}"), "Invalid PGS command");
        assertFails(run("e3", "{\"action\":\"pgs.achievement.unlock\"}"), "PGS unavailable");
        assertFails(run("e4", "{\"action\":\"pgs.achievement.setStepsImmediate\",\"params\":{\"achievementId\":\"ach_win_10_battles\",\"steps\":0}}"),
                "Invalid achievement steps");
        JSONObject r = run("e5", "{\"action\":\"pgs.achievement.unlockImmediate\",\"params\":{\"achievementId\":\"nope\"}}");
        assertFails(r, "PGS request failed");
        assertEquals(10, r.getInt("code"));
    }

    @Test
    public void eventPropertyRules() throws Exception {
        String[] bad = {"{\"a\":{}}", "{\"a\":[]}", "{\"a\":null}", "{\" \":1}", "\"x\""};
        for (String properties : bad) {
            assertFails(report("{\"eventName\":\"e\",\"properties\":" + properties + "}"), "PGS unavailable");
        }
        assertFails(report("{\"eventName\":\" \"}"), "PGS unavailable");
        assertFails(report("{\"events\":[{\"eventName\":\"ok\"},{\"eventName\":\"e\",\"properties\":{\"a\":[]}}]}"), "PGS unavailable");
    }

    @Test
    public void playServicesUnavailable() {
        assertFalse(SDKManager.IsGooglePlayServicesAvailable());
        assertTrue(logged("SDKManager", "available=false resultCode="));
        Activity current = UnityPlayer.currentActivity;
        UnityPlayer.currentActivity = null;
        try {
            assertFalse(SDKManager.IsGooglePlayServicesAvailable());
        } finally {
            UnityPlayer.currentActivity = current;
        }
        assertTrue(logged("SDKManager", "activity is null"));
    }

    @Test
    public void reviewLogsErrorCode() {
        initSdk();
        SDKManager.Review();
        idle();
        assertTrue(logged("SDKManager", "Review Error code"));
    }

    @Test
    public void shareLinks() {
        SDKManager.FBShareLink("t", "quote1", "https://example.com/a");
        assertTrue(logged("ShareDialog", "feed share #"));
        assertTrue(logged("ShareDialog", "quote=quote1 link=https://example.com/a"));
        SDKManager.MessengerShareLink("t", "quote2", "https://example.com/b");
        assertTrue(logged("ShareDialog", "quote=quote2 link=https://example.com/b"));
        assertTrue(logged("ShareDialog", "message share #"));
    }
}
