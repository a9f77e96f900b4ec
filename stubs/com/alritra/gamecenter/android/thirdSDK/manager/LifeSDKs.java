/* Stand-in for the maker's game SDK (not served): the plug-ins that follow the game activity. */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifeSDKs {
    private static final LifeSDKs INSTANCE = new LifeSDKs();
    private final List<SDKLife> sdks = new CopyOnWriteArrayList<>();

    public static LifeSDKs get() {
        return INSTANCE;
    }

    public void regist(SDKLife sdk) {
        sdks.add(sdk);
    }

    public List<SDKLife> all() {
        return sdks;
    }
}
