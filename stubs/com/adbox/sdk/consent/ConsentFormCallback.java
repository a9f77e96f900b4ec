/* Stand-in for the AdBox ad SDK (not served): the answer of a consent or privacy options form. */
package com.adbox.sdk.consent;

public interface ConsentFormCallback {
    /** errorMessage is null when the form could be shown. */
    void onConsentFormDismissed(ConsentStatus status, String errorMessage);
}
