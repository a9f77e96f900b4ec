package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game activity as Android does, and reads what the game sent to Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected TYUnityActivity activity;

    @Before
    public void launchGame() {
        activity = Robolectric.buildActivity(TYUnityActivity.class).setup().get();
    }

    protected void initSdk() {
        SDKManager.InitSDK(activity, "{}");
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payloads of every UnitySendMessage to that method, oldest first. */
    protected static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        String prefix = "." + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            int at = item.msg.indexOf(prefix);
            if (at >= 0) {
                payloads.add(item.msg.substring(at + prefix.length()));
            }
        }
        return payloads;
    }

    /** The last payload sent to that method, as JSON. */
    protected static JSONObject last(String method) throws Exception {
        List<String> payloads = sent(method);
        if (payloads.isEmpty()) {
            throw new AssertionError("nothing sent to " + method);
        }
        return new JSONObject(payloads.get(payloads.size() - 1));
    }

    /** Whether a log line of that tag contains the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
