/* Stand-in for the maker's game SDK (not served): the app context and the settings it reads by name. */
package com.alritra.gamesdk.api;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    /** Set by SDKAPI.init. */
    Context context;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public String getStringData(String name) {
        return ThirdSDKManager.getString(name);
    }
}
