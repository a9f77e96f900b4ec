/* Stand-in for the maker's game SDK (not served): the SDK's own analytics tracker. */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKAPI;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDKMnanger {
    private static IGASDK gasdk;

    public static void setIsINTERNATIONAL(boolean isInternational) {
    }

    public static IGASDK getGASDK() {
        if (gasdk == null) {
            gasdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                    .withGameId(String.valueOf(SDKAPI.getIns().getAppId()))
                    .build());
        }
        return gasdk;
    }
}
