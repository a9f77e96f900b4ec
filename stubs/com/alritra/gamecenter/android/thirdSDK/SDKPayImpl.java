/* Stand-in for the maker's game SDK (not served): the base of its pay channel plug-ins. */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

public abstract class SDKPayImpl extends SDKBase {
    /** Starts the channel's payment of an order the SDK's billing made. */
    public abstract void pay(PayEventData.PayData payData);

    /** The params every order's pay URL carries; a channel adds its own. */
    protected HashMap<String, String> getExtraParamsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", SDKAPI.getIns().getClientId());
        return params;
    }

    /** What the SDK's billing reads when it makes an order for this channel. */
    public final HashMap<String, String> orderExtraParams() {
        return getExtraParamsMap();
    }
}
