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
import com.unity3d.player.GameTest;

import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AiHelpTest extends GameTest {
    @After
    public void clearParam() {
        AiHelpApi.getInstance().setCustomInitParam(null);
    }

    private AiHelpSDK help() {
        initSdk();
        return (AiHelpSDK) HelpSDKs.get().get("aihelp");
    }

    /** Index of the first aihelp analytics line with that event, -1 when none. */
    private static int ga(String event) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("GASDK");
        for (int i = 0; i < items.size(); i++) {
            String m = items.get(i).msg;
            if (m.contains(" " + event + " ") && m.contains("sdk_channel_type=aihelp")) return i;
        }
        return -1;
    }

    private static boolean aiLogged(String text) {
        return logged("AIHelpSupport", text);
    }

    /** Collects each event of that type as "TYPE json" and acknowledges it. */
    private static void on(AiHelpSDK help, HelpEventType type, List<String> got) {
        help.registerAsyncEventListener(type, (s, ack) -> {
            got.add(type + " " + s);
            ack.acknowledge("ok");
        });
    }

    private static JSONObject event(List<String> got, HelpEventType type) throws Exception {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (got.get(i).startsWith(type + " ")) {
                return new JSONObject(got.get(i).substring(type.name().length() + 1));
            }
        }
        throw new AssertionError("no " + type + " in " + got);
    }

    @Test
    public void registersAndInitsWithSettings() {
        AiHelpSDK help = help();
        assertTrue(aiLogged("initialized (domain=localhost, appId=aihelp_app_id, language=en)"));
        assertTrue(ga("sdk_c_third_init_start") >= 0);
        assertTrue(ga("sdk_c_third_init_start") < ga("sdk_c_third_init_success"));
        assertEquals(-1, ga("sdk_c_third_init_fail"));
        assertEquals("aihelp", help.getSdkID());
        assertEquals(2, help.getSdkBusinessVersion());
        assertFalse(help.getSdkVersion().isEmpty());
        assertEquals(help.getSdkVersion(), help.getSdkRealVersion());
    }

    @Test
    public void initRules() throws Exception {
        AiHelpApi.getInstance().setCustomInitParam(new HelpInitParam().setAppDomain("help.test")
                .setAppId("").setDefaultLanguage(ServerLangEnum.ZH_TW)
                .setInChinaMainland(true).setInIndian(true));
        help();
        assertTrue(aiLogged("initialized (domain=help.test, appId=aihelp_app_id, language=zh-TW)"));
        assertTrue(aiLogged("region: CN"));
        assertFalse(aiLogged("region: IN"));

        AiHelpApi.getInstance().setCustomInitParam(new HelpInitParam().setAppId("app7")
                .setDefaultLanguage(ServerLangEnum.UK_UA).setInIndian(true));
        AiHelpSDK help = help();
        assertTrue(aiLogged("initialized (domain=localhost, appId=app7, language=)"));
        assertTrue(aiLogged("region: IN"));
        assertEquals(-1, ga("sdk_c_third_init_fail"));

        // The settings cannot be blanked through the plug-in: AIHelp's own failure event.
        AIHelpSupport.initialize(activity, "localhost", "");
        idle();
        String fail = ShadowLog.getLogsForTag("GASDK").get(ga("sdk_c_third_init_fail")).msg;
        assertTrue(fail, fail.contains("sdk_error_code=-2") && fail.contains("app id is empty"));

        // A game INITIALIZATION listener also feeds the report; a bad payload gives -1.
        List<String> got = new ArrayList<>();
        on(help, HelpEventType.INITIALIZATION, got);
        Field f = AIHelpSupport.class.getDeclaredField("listeners");
        f.setAccessible(true);
        List<AsyncEventListener> init = ((Map<EventType, List<AsyncEventListener>>) f.get(null))
                .get(EventType.INITIALIZATION);
        init.get(init.size() - 1).onAsyncEventReceived("not json",
                new Acknowledgment(EventType.INITIALIZATION));
        assertEquals("[INITIALIZATION not json]", got.toString());
        assertTrue(logged("GASDK", "sdk_error_code=-1"));
    }

    @Test
    public void listenersGetMappedEventsAndAcknowledge() throws Exception {
        AiHelpSDK help = help();
        List<String> got = new ArrayList<>();
        on(help, HelpEventType.USER_LOGIN, got);
        help.setLoginUserInfo(new HelpUserConfig().setUserId("ai-u3").setUserName("Ann")
                .setUserTags("vip").setFormatCustomData("{\"lv\":3}").setServerId("s1"));
        idle();
        JSONObject login = event(got, HelpEventType.USER_LOGIN);
        assertEquals(1, got.size());
        assertTrue(login.getBoolean("isSuccess"));
        assertEquals("ai-u3", login.getString("userId"));
        assertEquals("Ann", login.getString("userName"));
        assertEquals("vip", login.getString("userTags"));
        assertEquals("{\"lv\":3}", login.getString("customData"));
        assertEquals("s1", login.getString("serverId"));
        assertTrue(aiLogged("acknowledged USER_LOGIN: ok"));
    }

    @Test
    public void helpCalls() throws Exception {
        AiHelpSDK help = help();
        help.close();
        idle();
        List<String> got = new ArrayList<>();
        for (HelpEventType t : new HelpEventType[]{HelpEventType.SESSION_OPEN,
                HelpEventType.SESSION_CLOSE, HelpEventType.MESSAGE_ARRIVAL, HelpEventType.LOG_UPLOAD}) {
            on(help, t, got);
        }
        help.enableLog();
        assertTrue(aiLogged("logging on"));
        help.setLoginUserInfo(new HelpUserConfig().setUserId("ai-u4"));
        File log = File.createTempFile("aihelp", ".log");
        Files.write(log.toPath(), "line".getBytes());
        help.uploadLog(log.getPath());
        help.fetchUnreadMessageCount();
        idle();
        JSONObject upload = event(got, HelpEventType.LOG_UPLOAD);
        assertTrue(upload.getBoolean("isSuccess"));
        assertEquals(log.getPath(), upload.getString("path"));
        assertEquals("ai-u4", event(got, HelpEventType.MESSAGE_ARRIVAL).getString("userId"));
        assertEquals(1, event(got, HelpEventType.MESSAGE_ARRIVAL).getInt("unreadCount"));

        help.show(new HelpShowParam("E1", "Hi"));
        idle();
        assertTrue(help.isShowing());
        JSONObject open = event(got, HelpEventType.SESSION_OPEN);
        assertEquals("E1", open.getString("entranceId"));
        assertEquals("Hi", open.getString("welcomeMessage"));
        help.close();
        idle();
        assertFalse(help.isShowing());
        assertEquals("E1", event(got, HelpEventType.SESSION_CLOSE).getString("entranceId"));

        help.updateLanguage(ServerLangEnum.SR_RS);
        assertTrue(aiLogged("language: sr-SP"));
        help.updateLanguage(ServerLangEnum.UK_UA);
        assertTrue(aiLogged("ignored: empty, stays sr-SP"));
        help.resetUserInfo();
        assertTrue(aiLogged("user info reset for ai-u4"));
        help.logout();
        help.fetchUnreadMessageCount();
        idle();
        assertTrue(aiLogged("logout ai-u4"));
        assertEquals("", event(got, HelpEventType.MESSAGE_ARRIVAL).getString("userId"));
    }
}
