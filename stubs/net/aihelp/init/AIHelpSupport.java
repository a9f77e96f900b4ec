/*
 * Stand-in for the customer-support SDK (not served). Keeps one listener per event type (a later
 * one replaces it), whether the help screen is showing and the unread count. Events are JSON
 * strings posted to the main looper, so a listener registered right after a call still gets that
 * call's event. Calls are logged under "AIHelpSupport".
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static final Map<EventType, AsyncEventListener> listeners = new HashMap<>();
    private static boolean showing;
    /** Support replies not read yet: one per uploaded log, none after show(). */
    private static int unread;

    private AIHelpSupport() {
    }

    public static void additionalSupportFor(PublishCountryOrRegion countryOrRegion) {
        Log.i(TAG, "region " + countryOrRegion);
    }

    public static void initialize(Context context, String domain, String appId) {
        initialize(context, domain, appId, "");
    }

    /** The INITIALIZATION event says success when both the domain and the app id are given. */
    public static void initialize(Context context, String domain, String appId, String language) {
        Log.i(TAG, "initialize (domain=" + domain + ", appId=" + appId + ", language=" + language + ")");
        boolean ok = !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        emit(EventType.INITIALIZATION, "isSuccess", ok, "message", ok ? "" : "domain or app id is empty");
    }

    public static void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        listeners.put(type, listener);
    }

    public static void show(ApiConfig config) {
        showing = true;
        unread = 0;
        emit(EventType.SESSION_OPEN, "entranceId", config.getEntranceId(),
                "welcomeMessage", config.getWelcomeMessage());
    }

    public static void close() {
        showing = false;
        emit(EventType.SESSION_CLOSE);
    }

    public static void login(LoginConfig config) {
        emit(EventType.USER_LOGIN, "userId", config.getUserId());
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static void resetUserInfo() {
        Log.i(TAG, "user info reset");
    }

    public static void updateSDKLanguage(String language) {
        Log.i(TAG, "language " + language);
    }

    public static void fetchUnreadMessageCount() {
        emit(EventType.MESSAGE_ARRIVAL, "unreadCount", unread);
    }

    public static void setUploadLogPath(String path) {
        Log.i(TAG, "log path " + path);
        unread++;
    }

    public static void enableLogging(boolean enable) {
        Log.i(TAG, "logging " + enable);
    }

    public static String getSDKVersion() {
        return "5.2.1-stand-in";
    }

    public static boolean isAIHelpShowing() {
        return showing;
    }

    /** Builds the payload from key/value pairs and posts it to the type's listener on the main looper. */
    private static void emit(EventType type, Object... keyValues) {
        JSONObject payload = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                payload.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AsyncEventListener listener = listeners.get(type);
            if (listener != null) {
                listener.onAsyncEventReceived(payload.toString(), new Acknowledgment());
            }
        });
    }
}
