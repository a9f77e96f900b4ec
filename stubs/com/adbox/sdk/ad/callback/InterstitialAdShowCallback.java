/* Stand-in for the AdBox ad SDK (not served): the events of an interstitial ad show. */
package com.adbox.sdk.ad.callback;

public interface InterstitialAdShowCallback {
    void onAdShown(AdShowInfo info);
    void onAdClicked(AdShowInfo info);
    void onAdClosed(AdShowInfo info);
    void onAdShowFailed(AdError error);
    void onAdRevenuePaid(AdRevenueInfo info);
}
