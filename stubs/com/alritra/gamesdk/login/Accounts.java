/*
 * Stand-in for the maker's sign-in service (not served): users, their tokens and their social
 * network bindings, kept in memory. Replies are JSON as the SDK's server gives them.
 */
package com.alritra.gamesdk.login;

import android.util.Base64;

import com.alritra.gamesdk.login.model.SnsInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {
    /** Result codes inside a failed bind reply. */
    public static final int NO_SUCH_USER = 2;
    public static final int BOUND_TO_OTHER_USER = 4;

    private final String deviceId = UUID.randomUUID().toString();
    private final Map<Integer, String> userTypes = new HashMap<>();
    private final Map<String, Integer> identities = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<String, Integer> snsBindings = new HashMap<>();
    private int nextUserId = 100001;
    private Integer currentUser;

    /** Signs in the device's user of that type, made on first use. Returns the login data. */
    public synchronized JSONObject loginByType(String type) throws JSONException {
        String identity = type + ":" + deviceId;
        Integer userId = identities.get(identity);
        if (userId == null) {
            userId = newUser(type);
            identities.put(identity, userId);
        }
        return login(userId);
    }

    /** Signs in the user a token was issued to, or returns null for a token never issued. */
    public synchronized JSONObject loginByToken(String token) throws JSONException {
        for (Map.Entry<Integer, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                return login(entry.getKey());
            }
        }
        return null;
    }

    /** Signs in the user bound to that SNS id; an unbound one gets a new user bound to it. */
    public synchronized JSONObject loginBySns(SnsInfo snsInfo) throws JSONException {
        Integer userId = snsBindings.get(snsKey(snsInfo));
        if (userId == null) {
            userId = newUser(snsInfo.type);
            snsBindings.put(snsKey(snsInfo), userId);
        }
        return login(userId);
    }

    /** Signs the current user out: the token issued to them is no longer valid. */
    public synchronized void logout() {
        if (currentUser != null) {
            tokens.remove(currentUser);
            currentUser = null;
        }
    }

    /** The SNS identity of that type on this device, as the network's sign-in would give it. */
    public SnsInfo snsInfo(String type) {
        return new SnsInfo(type, UUID.nameUUIDFromBytes((type + ":" + deviceId).getBytes(StandardCharsets.UTF_8)).toString());
    }

    /** Binds the SNS id to the user: code 0 with the user's login data, else code 1 with the reason. */
    public synchronized JSONObject bind(SnsInfo snsInfo, String userId) throws JSONException {
        Integer user = parseUser(userId);
        if (user == null) {
            return failure(NO_SUCH_USER, "no user " + userId);
        }
        Integer bound = snsBindings.get(snsKey(snsInfo));
        if (bound != null && !bound.equals(user)) {
            return failure(BOUND_TO_OTHER_USER, snsInfo.type + " account is bound to another user");
        }
        snsBindings.put(snsKey(snsInfo), user);
        return new JSONObject().put("code", 0).put("result", loginData(user));
    }

    /** Whether the SNS id is bound: exist "1" with the user and the binding, else "0". */
    public synchronized JSONObject check(SnsInfo snsInfo) throws JSONException {
        Integer bound = snsBindings.get(snsKey(snsInfo));
        JSONObject result = new JSONObject().put("code", 0)
                .put("exist", bound == null ? "0" : "1")
                .put("userId", bound == null ? 0 : bound)
                .put("bindInfo", bound == null ? "" : snsKey(snsInfo));
        return new JSONObject().put("code", 0).put("result", result);
    }

    /** Unbinds the SNS id from the user; false when it is not bound to that user. */
    public synchronized boolean unbind(SnsInfo snsInfo, String userId) {
        Integer user = parseUser(userId);
        if (user == null || !user.equals(snsBindings.get(snsKey(snsInfo)))) {
            return false;
        }
        snsBindings.remove(snsKey(snsInfo));
        return true;
    }

    private int newUser(String type) {
        int userId = nextUserId++;
        userTypes.put(userId, type);
        return userId;
    }

    private JSONObject login(int userId) throws JSONException {
        currentUser = userId;
        return new JSONObject().put("code", 0).put("result", loginData(userId));
    }

    private JSONObject loginData(int userId) throws JSONException {
        String token = tokens.get(userId);
        if (token == null) {
            String raw = userId + ":" + UUID.randomUUID();
            token = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            tokens.put(userId, token);
        }
        return new JSONObject().put("userId", userId).put("type", userTypes.get(userId)).put("token", token);
    }

    private Integer parseUser(String userId) {
        try {
            int id = Integer.parseInt(userId);
            return userTypes.containsKey(id) ? id : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject failure(int code, String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("result", new JSONObject().put("code", code).put("msg", msg));
    }

    private static String snsKey(SnsInfo snsInfo) {
        return snsInfo.type + ":" + snsInfo.snsId;
    }
}
