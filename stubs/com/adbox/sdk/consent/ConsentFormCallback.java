/* Stand-in for the AdBox ad SDK (not served): the answer of a consent or privacy options form. */
package com.adbox.sdk.consent;

public interface ConsentFormCallback {
    /** The stand-in passes no error message (null). */
    void onConsentFormDismissed(ConsentStatus status, String errorMessage);
}
