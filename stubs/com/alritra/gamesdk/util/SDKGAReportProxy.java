/* Stand-in for the maker's game SDK (not served): reports a plug-in's init to its analytics. */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public class SDKGAReportProxy {
    public void reportInitStart(GAContext context) {
        track("sdk_c_third_init_start", params(context));
    }

    public void reportInitSucc(GAContext context) {
        track("sdk_c_third_init_success", params(context));
    }

    public void reportInitFail(GAContext context, String code, String message) {
        track("sdk_c_third_init_fail",
                params(context).append("sdk_error_code", code).append("sdk_error_msg", message));
    }

    private static void track(String event, ParamsBuilder params) {
        GASDKMnanger.getGASDK().track(EventType.SDK, event, params);
    }

    private static ParamsBuilder params(GAContext context) {
        return SDKParamsBuilder.newInstance().append("sdk_channel_type", context.channelType);
    }
}
