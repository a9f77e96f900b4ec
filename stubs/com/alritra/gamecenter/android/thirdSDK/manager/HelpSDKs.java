/* Stand-in for the maker's game SDK (not served): the support plug-ins by id. */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKHelp;

import java.util.HashMap;
import java.util.Map;

public class HelpSDKs {
    private static final HelpSDKs INSTANCE = new HelpSDKs();
    private final Map<String, SDKHelp> sdks = new HashMap<>();

    public static HelpSDKs get() {
        return INSTANCE;
    }

    public void regist(String id, SDKHelp sdk) {
        sdks.put(id, sdk);
    }

    public SDKHelp get(String id) {
        return sdks.get(id);
    }
}
