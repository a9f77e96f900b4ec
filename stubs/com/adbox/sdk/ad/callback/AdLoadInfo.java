/* Stand-in for the AdBox ad SDK (not served): a loaded ad. */
package com.adbox.sdk.ad.callback;

import com.adbox.sdk.ad.AdValue;

public final class AdLoadInfo {
    public final AdValue adValue;

    public AdLoadInfo(AdValue adValue) { this.adValue = adValue; }
}
