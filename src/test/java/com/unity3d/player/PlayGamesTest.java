/*
 * Drives SDKManager's Play Games command bridge. Each command goes in as JSON text, the main
 * looper is idled so posted work runs, and the reply is read back as the newest PlayGamesResult
 * message in the Unity log. The helpers build the JSON: an action, params, and for guarded
 * commands an expectedSession and expectedPlayerId, which are checked against what
 * PlayGamesSetSession recorded. Each test uses the activity that GameTest launches before it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

public class PlayGamesTest extends GameTest {
    /**
     * Checking the echoed requestId makes sure the reply read is the one for this command. Without
     * it, an earlier reply could be mistaken for it when nothing new was sent.
     */
    private static JSONObject run(String id, String json) throws Exception {
        SDKManager.PlayGamesCommand(id, json);
        idle();
        JSONObject r = last("PlayGamesResult");
        assertEquals(id, r.getString("requestId"));
        return r;
    }

    /** Runs "pgs." + action with those params; the request id is the action. */
    private static JSONObject command(String action, String params) throws Exception {
        // The params text goes in unquoted, so it must already be JSON;
        // command("achievement.load", "{\"forceReload\":true}") sends
        // {"action":"pgs.achievement.load","params":{"forceReload":true}} under request id
        // "achievement.load".
        return run(action, "{\"action\":\"pgs." + action + "\",\"params\":" + params + "}");
    }

    private static boolean unlocked(String action, String achievementId, int steps) throws Exception {
        return command(action, "{\"achievementId\":\"" + achievementId + "\",\"steps\":" + steps + "}").getJSONObject("data").getBoolean("unlocked");
    }

    /**
     * These replies carry their text under "message". The unsupported-action reply checked in
     * unknownActionGoesToThirdExtend uses "msg" instead.
     */
    private static void assertFails(JSONObject r, String message) throws Exception {
        assertFalse(r.getBoolean("success"));
        assertEquals(message, r.getString("message"));
    }

    /** The last reply failed with that message and says the command was not sent. */
    private static void assertNotSent(String message) throws Exception {
        JSONObject r = last("PlayGamesResult");
        assertFails(r, message);
        assertEquals("notSubmitted", r.getString("submission"));
    }

    /**
     * Does not idle, so a caller can change the session or cancel between queuing the command and
     * letting it run.
     */
    private static void guarded(String id, long session, String player) {
        SDKManager.PlayGamesCommand(id, "{\"action\":\"pgs.achievement.unlockImmediate\",\"params\":{\"achievementId\":\"ach_first_login\"},"
                + "\"expectedSession\":" + session + ",\"expectedPlayerId\":\"" + player + "\"}");
    }

    @Test
    public void playServicesUnavailable() {
        assertFalse(SDKManager.IsGooglePlayServicesAvailable());
        assertTrue(logged("SDKManager", "available=false resultCode="));
        Activity current = UnityPlayer.currentActivity;
        // With no current activity the check still answers false but logs a different line; the
        // finally restores the activity even if the assertion fails.
        UnityPlayer.currentActivity = null;
        try {
            assertFalse(SDKManager.IsGooglePlayServicesAvailable());
        } finally {
            UnityPlayer.currentActivity = current;
        }
        assertTrue(logged("SDKManager", "activity is null"));
    }

    @Test
    public void achievements() throws Exception {
        JSONObject d = command("achievement.load", "{\"forceReload\":true}").getJSONObject("data");
        assertEquals(4, d.getInt("count"));
        assertEquals("[\"ach_first_login\",\"ach_first_purchase\",\"ach_win_10_battles\",\"ach_collect_100_coins\"]",
                d.getJSONArray("achievementIds").toString());
        assertTrue(d.getBoolean("forceReload"));
        assertTrue(command("achievement.unlockImmediate", "{\"achievementId\":\"ach_collect_100_coins\"}").getJSONObject("data").getBoolean("submitted"));
        assertTrue(unlocked("achievement.incrementImmediate", "ach_collect_100_coins", 1));
        assertFalse(unlocked("achievement.incrementImmediate", "ach_win_10_battles", 4));
        assertTrue(unlocked("achievement.setStepsImmediate", "ach_win_10_battles", 10));
    }

    @Test
    public void gameStatsReportAndUpload() throws Exception {
        // One event carries string, boolean, int and double properties; the next report sends two
        // events in one batch.
        assertTrue(command("gameStats.report", "{\"eventName\":\"win\",\"properties\":{\"s\":\"x\",\"b\":true,\"i\":3,\"d\":1.5}}").getBoolean("success"));
        assertTrue(command("gameStats.report", "{\"events\":[{\"eventName\":\"a\"},{\"eventName\":\"b\"}]}").getBoolean("success"));
        assertTrue(command("gameStats.requestUpload", "{}").getBoolean("success"));
        // The single upload flushes all three reports in order, with properties in insertion order
        // and an empty map as {}.
        assertTrue(logged("GameStatsClient", "uploaded [win{s=x, b=true, i=3, d=1.5}, a{}, b{}]"));
    }

    @Test
    public void unknownActionGoesToThirdExtend() throws Exception {
        // An unknown pgs action with no params gets a reply shaped differently from the others:
        // code 1, "msg", and submission "unknown".
        JSONObject r = run("x1", "{\"action\":\"pgs.custom\"}");
        assertFalse(r.getBoolean("success"));
        assertEquals(1, r.getInt("code"));
        assertEquals("unsupported action", r.getString("msg"));
        assertEquals("unknown", r.getString("submission"));
    }

    @Test
    public void guardSendsOnlyForCurrentSessionAndPlayer() throws Exception {
        String player = run("who", "{\"action\":\"pgs.player.current\"}").getJSONObject("data").getString("playerId");
        long session = System.nanoTime();
        SDKManager.PlayGamesSetSession(session, player);
        guarded("g1", session, player);
        idle();
        JSONObject r = last("PlayGamesResult");
        assertTrue(r.getBoolean("success"));
        assertEquals("unknown", r.getString("submission"));
        // Cancel answers false once g1 has already run.
        assertFalse(SDKManager.PlayGamesCancel("g1"));

        guarded("g2", session, player);
        // The session changes after g2 is queued but before it runs, so it is refused without
        // being sent.
        SDKManager.PlayGamesSetSession(session + 1, player);
        idle();
        assertNotSent("PGS session invalidated");

        SDKManager.PlayGamesSetSession(session, "other");
        // Here the expected session and player equal the ones just set, yet the command is still
        // refused with this message.
        guarded("g3", session, "other");
        idle();
        assertNotSent("PGS identity or session changed");

        SDKManager.PlayGamesSetSession(session, player);
        guarded("g4", session, player);
        // Cancelling before idle answers true, and the cancelled command reports the same message
        // as a session change.
        assertTrue(SDKManager.PlayGamesCancel("g4"));
        idle();
        assertNotSent("PGS session invalidated");

        // Guard fields on an action the guard does not know are refused outright.
        SDKManager.PlayGamesCommand("g5", "{\"action\":\"pgs.custom\",\"expectedSession\":" + session + ",\"expectedPlayerId\":\"" + player + "\"}");
        idle();
        assertFails(last("PlayGamesResult"), "Unsupported guarded PGS command");
    }

    @Test
    public void invalidCommands() throws Exception {
        JSONObject r = run("e1", "{}");
        assertFails(r, "Invalid PGS command");
        // Even with no action given, the reply carries "action", as an empty string.
        assertEquals("", r.getString("action"));
        // expectedSession without expectedPlayerId makes the command invalid.
        assertFails(run("e2", "{\"action\":\"pgs.player.current\",\"expectedSession\":1}"), "Invalid PGS command");
        assertFails(command("achievement.unlock", "{}"), "PGS unavailable");
        // A steps value of 0 is rejected before any request.
        assertFails(command("achievement.setStepsImmediate", "{\"achievementId\":\"ach_win_10_battles\",\"steps\":0}"), "Invalid achievement steps");
        r = command("achievement.unlockImmediate", "{\"achievementId\":\"nope\"}");
        assertFails(r, "PGS request failed");
        // An unknown achievement id fails in the request itself, with code 10.
        assertEquals(10, r.getInt("code"));
    }

    @Test
    public void eventPropertyRules() throws Exception {
        // The cases are a blank name, properties that are not an object, a blank property key, and
        // an array value. The last is a batch whose first event is fine, so one bad event fails
        // the whole report.
        String[] bad = {"{\"eventName\":\" \"}", "{\"eventName\":\"e\",\"properties\":\"x\"}", "{\"eventName\":\"e\",\"properties\":{\" \":1}}",
                "{\"events\":[{\"eventName\":\"ok\"},{\"eventName\":\"e\",\"properties\":{\"a\":[]}}]}"};
        for (String event : bad) {
            assertFails(command("gameStats.report", event), "PGS unavailable");
        }
    }

    @Test
    public void reviewLogsErrorCode() {
        // Review needs the SDK initialised first, and its error code is only logged after idle.
        initSdk();
        SDKManager.Review();
        idle();
        assertTrue(logged("SDKManager", "Review Error code"));
    }

    @Test
    public void shareLinks() {
        // Both share calls log at once under their dialog tags, so no idle is needed.
        SDKManager.FBShareLink("t", "quote1", "https://example.com/a");
        SDKManager.MessengerShareLink("t", "quote2", "https://example.com/b");
        assertTrue(logged("ShareDialog", "shared quote=quote1 link=https://example.com/a"));
        assertTrue(logged("MessageDialog", "shared quote=quote2 link=https://example.com/b"));
    }
}
