/* Stand-in for the AdBox ad SDK (not served): the answer of a rewarded ad load. */
package com.adbox.sdk.ad.callback;

public interface RewardedAdLoadCallback {
    void onAdLoaded(AdLoadInfo info);
    void onAdLoadFailed(AdError error);
}
