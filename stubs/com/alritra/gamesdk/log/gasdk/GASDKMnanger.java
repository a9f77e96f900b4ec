/* Stand-in for the maker's game SDK (not served): the SDK's own analytics tracker. */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;

public class GASDKMnanger {
    private static IGASDK gasdk;

    public static void setIsINTERNATIONAL(boolean isInternational) {
        SDKLog.i("GASDK international=" + isInternational);
    }

    public static synchronized IGASDK getGASDK() {
        if (gasdk == null) {
            gasdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                    .withBaseUrl(BaseUrl.INTERNATIONAL)
                    .withContext(SDKWrapper.getInstance().getContext())
                    .withClientId(SDKAPI.getIns().getClientId())
                    .withGameId(String.valueOf(SDKAPI.getIns().getAppId()))
                    .build());
        }
        return gasdk;
    }
}
