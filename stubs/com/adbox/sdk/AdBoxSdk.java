/*
 * Stand-in for the AdBox ad SDK (not served): init keeps the config, starts mediation and answers
 * success on the main looper. Consent comes from the config and the calls: OBTAINED with
 * hasUserConsent, else DENIED; in external mode updateExternalConsentState then sets OBTAINED or
 * DENIED; MAX without a privacy policy URL is NOT_REQUIRED. Null before init. A form is required
 * when the SDK asks for consent (not external, not NOT_REQUIRED) and answers the current status.
 * Debug mode, user, debugger and MAX events are only logged.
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
    private static final String TAG = "AdBoxSdk";
    private static final AdBoxSdk INSTANCE = new AdBoxSdk();

    private final MediationSdkManager mediation = new MediationSdkManager();
    private AdBoxConfig config;
    private ConsentStatus status;

    public static AdBoxSdk getInstance() { return INSTANCE; }

    public synchronized void init(AdBoxConfig config, Activity activity, InitCallback callback) {
        this.config = config;
        boolean notRequired = config.maxConsent != null && config.maxConsent.privacyPolicyUri == null;
        status = notRequired ? ConsentStatus.NOT_REQUIRED : config.hasUserConsent ? ConsentStatus.OBTAINED : ConsentStatus.DENIED;
        mediation.initialize(activity);
        new Handler(Looper.getMainLooper()).post(callback::onInitSuccess);
    }

    /** Null before init. */
    public synchronized AdBoxConfig getConfig() { return config; }

    public void setDebugMode(boolean enable) { Log.i(TAG, "setDebugMode " + enable); }

    public void setUserId(String userId) { Log.i(TAG, "setUserId " + userId); }

    public void setUserRegisterTimestamp(long timestamp) { Log.i(TAG, "setUserRegisterTimestamp " + timestamp); }

    public synchronized void updateExternalConsentState(Activity activity, boolean canRequestAds) {
        if (config != null && config.externalConsent != null) status = canRequestAds ? ConsentStatus.OBTAINED : ConsentStatus.DENIED;
    }

    public synchronized ConsentStatus getConsentStatus() { return status; }

    public synchronized boolean isConsentFormRequired(Activity activity) {
        return config != null && config.externalConsent == null && status != ConsentStatus.NOT_REQUIRED;
    }

    public void showConsentForm(Activity activity, ConsentFormCallback callback) { callback.onConsentFormDismissed(getConsentStatus(), null); }

    public void showPrivacyOptionsForm(Activity activity, ConsentFormCallback callback) { callback.onConsentFormDismissed(getConsentStatus(), null); }

    /** Has no screen here: only logs. */
    public void showMediationDebugger(Activity activity) { Log.i(TAG, "showMediationDebugger"); }

    public void trackMaxEvent(String name, Map<String, String> params) { Log.i(TAG, "trackMaxEvent " + name + " " + new TreeMap<>(params)); }

    public MediationSdkManager getMediationSdkManager() { return mediation; }
}
