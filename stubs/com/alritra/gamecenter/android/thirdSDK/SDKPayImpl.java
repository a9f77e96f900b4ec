/* Stand-in for the maker's game SDK (not served): the base of its pay channel plug-ins. */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

public abstract class SDKPayImpl extends SDKBase {
    /** Starts the channel's payment of an order the SDK made. */
    public abstract void pay(PayEventData.PayData payData);

    /** The params a channel adds to its orders' pay URL. */
    protected HashMap<String, String> getExtraParamsMap() {
        return new HashMap<>();
    }

    /** What the SDK reads when it makes an order for this channel. */
    public final HashMap<String, String> orderExtraParams() {
        return getExtraParamsMap();
    }
}
