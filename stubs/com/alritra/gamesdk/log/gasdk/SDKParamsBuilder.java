/* Stand-in for the maker's game SDK (not served): event params that carry the SDK's version. */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKAPI;
import com.barton.log.builder.ParamsBuilder;

public class SDKParamsBuilder extends ParamsBuilder {
    public static ParamsBuilder newInstance() {
        return new SDKParamsBuilder().append("sdk_version", SDKAPI.VERSION);
    }
}
