/* Stand-in for the AdBox ad SDK (not served): the mediation layer, started by AdBoxSdk.init. */
package com.adbox.sdk.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class MediationSdkManager {
    private volatile boolean initialized;

    public boolean isInitialized() { return initialized; }

    /** Starts mediation, which initialises the AppLovin stand-in from the context. */
    public void initialize(Context context) { AppLovinSdk.getInstance(context).initialize(context); initialized = true; }
}
