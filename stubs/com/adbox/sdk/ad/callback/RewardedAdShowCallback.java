/* Stand-in for the AdBox ad SDK (not served): the events of a rewarded ad show. */
package com.adbox.sdk.ad.callback;

public interface RewardedAdShowCallback {
    void onAdShown(AdShowInfo info);
    void onAdClicked(AdShowInfo info);
    void onAdVideoCompleted(AdShowInfo info);
    void onAdRewarded(AdRewardInfo info);
    void onAdClosed(AdShowInfo info);
    void onAdShowFailed(AdError error);
    void onAdRevenuePaid(AdRevenueInfo info);
}
