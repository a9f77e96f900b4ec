/* Stand-in for the AdBox ad SDK (not served): the SDK's own consent form, asked at init or deferred. */
package com.adbox.sdk.consent;

public final class AdBoxConsentConfig {
    /** True when the form waits for AdBoxSdk.showConsentForm instead of being asked at init. */
    public final boolean deferred;

    public AdBoxConsentConfig(boolean deferred) { this.deferred = deferred; }
}
