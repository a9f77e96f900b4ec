/* Stand-in for the maker's game SDK (not served): reports a plug-in's init to its analytics. */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public class SDKGAReportProxy {
    public void reportInitStart(GAContext context) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_third_init_start", params(context));
    }

    public void reportInitSucc(GAContext context) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_third_init_success", params(context));
    }

    public void reportInitFail(GAContext context, String code, String message) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_third_init_fail",
                params(context).append("sdk_error_code", code).append("sdk_error_msg", message));
    }

    private static ParamsBuilder params(GAContext context) {
        return SDKParamsBuilder.newInstance()
                .append("sdk_channel_type", context.channelType)
                .append("sdk_channel_version", context.channelVersion)
                .append("sdk_channel_update_time", context.channelUpdateTime);
    }
}
