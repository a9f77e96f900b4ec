/* Stand-in for the AdBox ad SDK (not served): the revenue of a shown ad (in its AdValue). */
package com.adbox.sdk.ad.callback;

import com.adbox.sdk.ad.AdValue;

public final class AdRevenueInfo {
    public final AdValue adValue;

    public AdRevenueInfo(AdValue adValue) { this.adValue = adValue; }
}
