/*
 * Stand-in for the AdBox ad SDK (not served): init, consent and the mediation hooks, with its state
 * in memory. Answers come on the main looper. Each successful init starts a new session (ads
 * loaded before it are dropped); a rejected init ends the session.
 *
 * Consent rules. The stand-in's "user" answers every form with the config's hasUserConsent
 * (OBTAINED, else DENIED).
 * - Before a successful init the status is UNKNOWN and forms answer with an error.
 * - external: OBTAINED (hasUserConsent) or REQUIRED at init, then updateExternalConsentState sets
 *   OBTAINED or DENIED. No form is ever required, and forms answer the status with an error.
 * - sdk: atInit asks at init, while deferred stays REQUIRED until showConsentForm asks.
 * - max: with a privacy policy URI the flow asks at init. Without one the flow is off (NOT_REQUIRED).
 * - A consent form is required while the status is REQUIRED. The privacy options form reverses an
 *   OBTAINED/DENIED answer, asks like the consent form when REQUIRED, and changes nothing when
 *   NOT_REQUIRED.
 * doNotSell leaves the status alone. It limits ads to non-personalised ones (see ad.FullscreenAd).
 */
package com.adbox.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adbox.sdk.ad.callback.InitCallback;
import com.adbox.sdk.consent.ConsentFormCallback;
import com.adbox.sdk.consent.ConsentStatus;
import com.adbox.sdk.mediation.MediationSdkManager;

import java.util.Map;
import java.util.TreeMap;

public final class AdBoxSdk {
    private static final int ERROR_INVALID_CONFIG = 1, ERROR_NO_ACTIVITY = 2;
    private static final String TAG = "AdBoxSdk";
    private static final AdBoxSdk INSTANCE = new AdBoxSdk();

    private final MediationSdkManager mediation = new MediationSdkManager();
    private AdBoxConfig config;
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean debug;
    private String userId;

    public static AdBoxSdk getInstance() { return INSTANCE; }

    public void init(AdBoxConfig config, Activity activity, InitCallback callback) {
        String problem = config == null ? "config missing" : config.problem();
        int code = problem != null ? ERROR_INVALID_CONFIG : ERROR_NO_ACTIVITY;
        if (problem == null && activity == null) problem = "activity missing";
        String error = problem;
        post(() -> {
            synchronized (this) {
                this.config = error == null ? config : null;
                status = error == null ? initialStatus(config) : ConsentStatus.UNKNOWN;
                if (error == null) debug = config.debug;
            }
            if (error != null) { mediation.reset(); Log.w(TAG, "init rejected: " + error); callback.onInitFailed(code, error); return; }
            mediation.initialize(activity);
            Log.i(TAG, "initialized " + config.appId + "/" + config.projectId + ", consent " + getConsentStatus().value);
            callback.onInitSuccess();
        });
    }

    private static ConsentStatus initialStatus(AdBoxConfig c) {
        if (c.externalConsent != null) return c.hasUserConsent ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        if (c.adboxConsent != null && c.adboxConsent.deferred) return ConsentStatus.REQUIRED;
        if (c.maxConsent != null && c.maxConsent.privacyPolicyUri == null) return ConsentStatus.NOT_REQUIRED;
        return answer(c);
    }

    private static ConsentStatus answer(AdBoxConfig c) { return c.hasUserConsent ? ConsentStatus.OBTAINED : ConsentStatus.DENIED; }

    /** The config of the current session, or null before a successful init. */
    public synchronized AdBoxConfig getConfig() { return config; }

    /** Set from the config at init and by setDebugMode; debug sessions serve test ads. */
    public synchronized boolean isDebugMode() { return debug; }

    public synchronized void setDebugMode(boolean enable) { debug = enable; Log.i(TAG, "setDebugMode " + enable); }

    public synchronized void setUserId(String userId) { this.userId = userId; Log.i(TAG, "setUserId " + userId); }

    public void setUserRegisterTimestamp(long timestamp) { Log.i(TAG, "setUserRegisterTimestamp " + timestamp); }

    public synchronized void updateExternalConsentState(Activity activity, boolean canRequestAds) {
        if (config == null || config.externalConsent == null) { Log.w(TAG, "updateExternalConsentState ignored: not in external consent mode"); return; }
        status = canRequestAds ? ConsentStatus.OBTAINED : ConsentStatus.DENIED;
        Log.i(TAG, "external consent " + status.value);
    }

    public synchronized ConsentStatus getConsentStatus() { return status; }

    public synchronized boolean isConsentFormRequired(Activity activity) {
        return config != null && config.externalConsent == null && status == ConsentStatus.REQUIRED;
    }

    public void showConsentForm(Activity activity, ConsentFormCallback callback) { answerForm(false, callback); }

    public void showPrivacyOptionsForm(Activity activity, ConsentFormCallback callback) { answerForm(true, callback); }

    private void answerForm(boolean privacyOptions, ConsentFormCallback callback) {
        ConsentStatus result;
        String error = null;
        synchronized (this) {
            if (config == null) error = "AdBox SDK not initialized";
            else if (config.externalConsent != null) error = "consent is managed by the app";
            else if (status == ConsentStatus.REQUIRED) status = answer(config);
            else if (privacyOptions && status != ConsentStatus.NOT_REQUIRED) status = status == ConsentStatus.OBTAINED ? ConsentStatus.DENIED : ConsentStatus.OBTAINED;
            result = status;
        }
        String message = error;
        post(() -> callback.onConsentFormDismissed(result, message));
    }

    /** Has no screen here: logs the mediation state instead. */
    public synchronized void showMediationDebugger(Activity activity) {
        Log.i(TAG, "mediation debugger: " + (mediation.isInitialized() ? "initialized" : "not initialized")
            + ", app " + (config == null ? "-" : config.appId) + ", consent " + status.value);
    }

    public synchronized void trackMaxEvent(String name, Map<String, String> params) {
        if (name == null || name.trim().isEmpty()) { Log.w(TAG, "trackMaxEvent ignored: empty event name"); return; }
        Log.i(TAG, "trackMaxEvent " + name + " " + (params == null ? "{}" : new TreeMap<>(params)) + " user " + userId);
    }

    public MediationSdkManager getMediationSdkManager() { return mediation; }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
