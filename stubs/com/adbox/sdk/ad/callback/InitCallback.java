/* Stand-in for the AdBox ad SDK (not served): the answer of AdBoxSdk.init, on the main looper. */
package com.adbox.sdk.ad.callback;

public interface InitCallback {
    void onInitSuccess();
    void onInitFailed(int errorCode, String message);
}
