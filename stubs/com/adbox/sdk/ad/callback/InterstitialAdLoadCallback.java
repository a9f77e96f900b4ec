/* Stand-in for the AdBox ad SDK (not served): the answer of an interstitial ad load. */
package com.adbox.sdk.ad.callback;

public interface InterstitialAdLoadCallback {
    void onAdLoaded(AdLoadInfo info);
    void onAdLoadFailed(AdError error);
}
