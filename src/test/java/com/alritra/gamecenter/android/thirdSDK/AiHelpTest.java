/*
 * Checks the AIHelp plug-in that initSdk registers under "aihelp" in HelpSDKs, reading
 * AIHelpSupport's log lines and the GASDK analytics lines for what it did. Tests register
 * listeners that record each event as its type plus JSON and acknowledge it, then call the plug-in
 * and idle the looper before reading the list, since events arrive through it. AiHelpApi's
 * customInitParam is set by reflection to vary the init settings and reset to null after each
 * test, so one test's settings do not carry into the next.
 */
package com.alritra.gamecenter.android.thirdSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.gamecenter.android.thirdSDK.manager.HelpSDKs;
import com.alritra.gamesdk.api.AiHelpApi;
import com.alritra.gamesdk.model.HelpEventType;
import com.alritra.gamesdk.model.HelpInitParam;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.model.HelpUserConfig;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.google.gson.Gson;
import com.unity3d.player.GameTest;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AiHelpTest extends GameTest {
    @After
    public void clearParam() throws Exception {
        // Gson turns a null string into null, which clears the param.
        param(null);
    }

    /** The game's custom init param from JSON; nothing outside the tests sets it, so by reflection. */
    private static void param(String json) throws Exception {
        Field field = AiHelpApi.class.getDeclaredField("customInitParam");
        field.setAccessible(true);
        field.set(AiHelpApi.getInstance(), new Gson().fromJson(json, HelpInitParam.class));
    }

    /**
     * initRules calls this twice and expects a second initialize line, so each call inits the SDK
     * again.
     */
    private AiHelpSDK help() {
        initSdk();
        return (AiHelpSDK) HelpSDKs.get().get("aihelp");
    }

    /** Index of the first aihelp analytics line with that event, -1 when none. */
    private static int ga(String event) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("GASDK");
        for (int i = 0; i < items.size(); i++) {
            String m = items.get(i).msg;
            // Spaces around the event stop "..._start" from matching a longer event name, and the
            // channel filter skips other plug-ins' lines; the first index lets tests compare the
            // order of two events.
            if (m.contains(" " + event + " ") && m.contains("sdk_channel_type=aihelp")) return i;
        }
        return -1;
    }

    private static boolean aiLogged(String text) {
        return logged("AIHelpSupport", text);
    }

    /** Collects each event of that type as "TYPE json" and acknowledges it with the type. */
    private static void on(AiHelpSDK help, HelpEventType type, List<String> got) {
        help.registerAsyncEventListener(type, (s, ack) -> {
            got.add(type + " " + s);
            // Acknowledging with the type name makes AIHelpSupport log e.g. "acknowledged
            // USER_LOGIN".
            ack.acknowledge(type.name());
        });
    }

    @Test
    public void registersAndInitsWithSettings() {
        assertEquals("aihelp", help().getSdkID());
        // Without a custom param the settings give domain localhost, appId aihelp_app_id and
        // language en.
        assertTrue(aiLogged("initialize (domain=localhost, appId=aihelp_app_id, language=en)"));
        assertTrue(ga("sdk_c_third_init_start") >= 0);
        // The start event must be logged before the success one.
        assertTrue(ga("sdk_c_third_init_start") < ga("sdk_c_third_init_success"));
        assertEquals(-1, ga("sdk_c_third_init_fail"));
    }

    @Test
    public void listenersGetMappedEventsAndAcknowledge() {
        AiHelpSDK help = help();
        List<String> got = new ArrayList<>();
        on(help, HelpEventType.USER_LOGIN, got);
        help.setLoginUserInfo(new Gson().fromJson("{\"userId\":\"ai-u3\",\"userName\":\"Ann\"}",
                HelpUserConfig.class));
        idle();
        // Only userId reaches the USER_LOGIN event; userName is dropped.
        assertEquals("[USER_LOGIN {\"userId\":\"ai-u3\"}]", got.toString());
        assertTrue(aiLogged("acknowledged USER_LOGIN"));
    }

    @Test
    public void helpCalls() {
        AiHelpSDK help = help();
        List<String> got = new ArrayList<>();
        on(help, HelpEventType.SESSION_OPEN, got);
        on(help, HelpEventType.SESSION_CLOSE, got);
        on(help, HelpEventType.MESSAGE_ARRIVAL, got);
        help.show(new Gson().fromJson("{\"entranceId\":\"E1\",\"welcomeMsg\":\"Hi\"}", HelpShowParam.class));
        // isShowing changes at once, while the events only arrive after idle.
        assertTrue(help.isShowing());
        help.uploadLog("/logs/game.log");
        help.fetchUnreadMessageCount();
        help.close();
        assertFalse(help.isShowing());
        idle();
        // welcomeMsg is passed on as welcomeMessage, the unread count comes as MESSAGE_ARRIVAL and
        // close sends an empty SESSION_CLOSE.
        assertEquals("[SESSION_OPEN {\"entranceId\":\"E1\",\"welcomeMessage\":\"Hi\"}, "
                + "MESSAGE_ARRIVAL {\"unreadCount\":1}, SESSION_CLOSE {}]", got.toString());
        assertTrue(aiLogged("log path /logs/game.log"));

        help.enableLog();
        help.updateLanguage(ServerLangEnum.SR_RS);
        help.resetUserInfo();
        help.logout();
        assertTrue(aiLogged("logging true"));
        // SR_RS is sent to AIHelp as the language code "sr-SP".
        assertTrue(aiLogged("language sr-SP"));
        assertTrue(aiLogged("user info reset"));
        assertTrue(aiLogged("logout"));
        assertEquals(2, help.getSdkBusinessVersion());
        assertEquals(AIHelpSupport.getSDKVersion(), help.getSdkRealVersion());
    }

    @Test
    public void initRules() throws Exception {
        // Only non-empty fields override the settings; the China flag wins over the India one.
        param("{\"appDomain\":\"help.test\",\"appId\":\"\",\"defaultLanguage\":\"ZH_TW\","
                + "\"inChinaMainland\":true,\"inIndian\":true}");
        help();
        // The empty appId keeps the setting's value, and ZH_TW becomes "zh-TW".
        assertTrue(aiLogged("initialize (domain=help.test, appId=aihelp_app_id, language=zh-TW)"));
        assertTrue(aiLogged("region CN"));
        assertFalse(aiLogged("region IN"));

        param("{\"appId\":\"app7\",\"inIndian\":true}");
        AiHelpSDK help = help();
        assertTrue(aiLogged("initialize (domain=localhost, appId=app7, language=en)"));
        assertTrue(aiLogged("region IN"));
        // Both inits so far succeeded, so no failure event is logged.
        assertEquals(-1, ga("sdk_c_third_init_fail"));

        // A game INITIALIZATION listener also feeds the report. The settings cannot be blanked
        // through the plug-in, so AIHelp's own failure event: "-2" with its message.
        List<String> got = new ArrayList<>();
        on(help, HelpEventType.INITIALIZATION, got);
        // AIHelp's own init with an empty app id raises its failure event, which the game listener
        // receives exactly once and the plug-in also reports.
        AIHelpSupport.initialize(activity, "localhost", "");
        idle();
        assertEquals(1, got.size());
        String fail = ShadowLog.getLogsForTag("GASDK").get(ga("sdk_c_third_init_fail")).msg;
        assertTrue(fail, fail.contains("sdk_error_code=-2") && fail.contains("domain or app id is empty"));
    }
}
