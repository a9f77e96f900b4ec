/* Stand-in for the maker's game SDK (not served): the app context and the settings it reads by name. */
package com.alritra.gamesdk.api;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private volatile Context context;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    /** A string resource of the app by name, "" when there is none. */
    public String getStringData(String name) {
        return ThirdSDKManager.getString(name);
    }
}
