/* Stand-in for the maker's game SDK (not served): the pay channel plug-ins by pay type. */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

import java.util.HashMap;
import java.util.Map;

public class PaySDKs {
    private static final PaySDKs INSTANCE = new PaySDKs();
    private final Map<String, SDKPayImpl> sdks = new HashMap<>();

    public static PaySDKs get() {
        return INSTANCE;
    }

    public void regist(String payType, SDKPayImpl sdk) {
        sdks.put(payType, sdk);
    }

    public SDKPayImpl get(String payType) {
        return sdks.get(payType);
    }
}
