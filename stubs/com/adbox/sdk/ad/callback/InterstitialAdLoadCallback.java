/* Stand-in for the AdBox ad SDK (not served): the answer of a interstitial ad load, on the main looper. */
package com.adbox.sdk.ad.callback;

public interface InterstitialAdLoadCallback {
    void onAdLoaded(AdLoadInfo info);
    void onAdLoadFailed(AdError error);
}
