/*
 * Stand-in for the customer-support SDK (not served). Keeps its state in memory: initialised or
 * not (domain, app id, language, region), the signed-in user and profile, whether the help screen
 * is showing, the log path, the logging flag, unread support messages per user and the listeners
 * per event type. Events are JSON strings posted to the main looper, so a listener registered
 * right after a call still gets that call's event. State changes are logged under "AIHelpSupport".
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static final String VERSION = "5.2.1-stand-in";

    private static final Map<EventType, List<AsyncEventListener>> listeners = new ConcurrentHashMap<>();
    /** Unread support messages per user id: one per log uploaded while signed in, cleared by show(). */
    private static final Map<String, Integer> unread = new HashMap<>();
    private static boolean initialized;
    private static String domain;
    private static String appId;
    private static String language;
    private static PublishCountryOrRegion region;
    private static String userId;
    private static UserConfig profile;
    private static ApiConfig shown;
    private static String logPath;
    private static boolean logging;

    private AIHelpSupport() {
    }

    public static synchronized void additionalSupportFor(PublishCountryOrRegion countryOrRegion) {
        region = countryOrRegion;
        Log.i(TAG, "region: " + region);
    }

    public static void initialize(Context context, String domain, String appId) {
        initialize(context, domain, appId, "");
    }

    /** Succeeds when both the domain and the app id are given; the INITIALIZATION event says so. */
    public static synchronized void initialize(Context context, String domain, String appId, String language) {
        String missing = TextUtils.isEmpty(domain) ? "domain" : TextUtils.isEmpty(appId) ? "app id" : null;
        initialized = missing == null;
        if (initialized) {
            AIHelpSupport.domain = domain;
            AIHelpSupport.appId = appId;
            AIHelpSupport.language = language;
        }
        String message = initialized ? "initialized" : "initialize failed: the " + missing + " is empty";
        Log.i(TAG, message + " (domain=" + domain + ", appId=" + appId + ", language=" + language + ")");
        emit(EventType.INITIALIZATION, "isSuccess", initialized, "message", message, "domain", domain,
                "appId", appId, "language", language, "region", region == null ? "" : region.name());
    }

    public static void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        if (type == null || listener == null) return;
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Opens the help screen (until close()); the signed-in user's messages count as read. */
    public static synchronized void show(ApiConfig config) {
        if (!ready("show")) return;
        if (shown != null) {
            Log.i(TAG, "show ignored: the help screen is already showing");
            return;
        }
        shown = config;
        if (userId != null) unread.remove(userId);
        Log.i(TAG, "show entrance " + config.getEntranceId() + ": " + config.getWelcomeMessage());
        emit(EventType.SESSION_OPEN, "entranceId", config.getEntranceId(),
                "welcomeMessage", config.getWelcomeMessage(), "userId", userId);
    }

    public static synchronized void close() {
        if (shown == null) return;
        String entranceId = shown.getEntranceId();
        shown = null;
        Log.i(TAG, "closed entrance " + entranceId);
        emit(EventType.SESSION_CLOSE, "entranceId", entranceId);
    }

    public static synchronized void login(LoginConfig config) {
        if (!ready("login")) return;
        boolean ok = !TextUtils.isEmpty(config.getUserId());
        if (ok) {
            userId = config.getUserId();
            profile = config.getUserConfig();
        }
        UserConfig p = ok ? profile : config.getUserConfig();
        Log.i(TAG, ok ? "login " + userId : "login failed: no user id");
        emit(EventType.USER_LOGIN, "isSuccess", ok, "userId", config.getUserId(),
                "userName", p == null ? "" : p.getUserName(), "userTags", p == null ? "" : p.getUserTags(),
                "customData", p == null ? "" : p.getCustomData(), "serverId", p == null ? "" : p.getServerId());
    }

    public static synchronized void logout() {
        Log.i(TAG, "logout " + userId);
        userId = null;
        profile = null;
    }

    /** Drops the signed-in user's profile; the user id stays. */
    public static synchronized void resetUserInfo() {
        profile = null;
        Log.i(TAG, "user info reset for " + userId);
    }

    /** An empty language (no mapping) keeps the current one. */
    public static synchronized void updateSDKLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) {
            Log.i(TAG, "language update ignored: empty, stays " + language);
            return;
        }
        language = lang;
        Log.i(TAG, "language: " + language);
    }

    /** MESSAGE_ARRIVAL with the signed-in user's unread count (0 when nobody is signed in). */
    public static synchronized void fetchUnreadMessageCount() {
        if (!ready("fetchUnreadMessageCount")) return;
        int count = userId == null ? 0 : unread.getOrDefault(userId, 0);
        emit(EventType.MESSAGE_ARRIVAL, "userId", userId, "unreadCount", count);
    }

    /**
     * Keeps the path and, once initialised, "uploads" the file there: LOG_UPLOAD says whether it is
     * a readable file and its size; a successful upload leaves one unread reply for the signed-in user.
     */
    public static synchronized void setUploadLogPath(String path) {
        logPath = path == null ? "" : path;
        Log.i(TAG, "log path: " + logPath);
        if (!ready("log upload")) return;
        File file = new File(logPath);
        boolean ok = file.isFile() && file.canRead();
        if (ok && userId != null) unread.merge(userId, 1, Integer::sum);
        emit(EventType.LOG_UPLOAD, "isSuccess", ok, "path", logPath, "size", ok ? file.length() : 0,
                "message", ok ? "uploaded" : "no readable file at the path");
    }

    public static synchronized void enableLogging(boolean enable) {
        logging = enable;
        Log.i(TAG, "logging " + (enable ? "on" : "off"));
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public static synchronized boolean isAIHelpShowing() {
        return shown != null;
    }

    private static boolean ready(String call) {
        if (!initialized) Log.w(TAG, call + " ignored: not initialized");
        return initialized;
    }

    /** Builds the payload from key/value pairs and posts it to the type's listeners on the main looper. */
    private static void emit(EventType type, Object... keyValues) {
        JSONObject payload = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                payload.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String json = payload.toString();
        if (logging) Log.d(TAG, "event " + type + ": " + json);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AsyncEventListener listener : listeners.getOrDefault(type, List.of())) {
                listener.onAsyncEventReceived(json, new Acknowledgment(type));
            }
        });
    }
}
