/* Stand-in for the AdBox ad SDK (not served): an ad on screen. */
package com.adbox.sdk.ad.callback;

import com.adbox.sdk.ad.AdValue;

public final class AdShowInfo {
    public final AdValue adValue;

    public AdShowInfo(AdValue adValue) { this.adValue = adValue; }
}
