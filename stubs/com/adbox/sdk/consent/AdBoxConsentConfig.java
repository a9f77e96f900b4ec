/* Stand-in for the AdBox ad SDK (not served): the SDK's own consent form; the stand-in does not use its timing. */
package com.adbox.sdk.consent;

public final class AdBoxConsentConfig {
    public AdBoxConsentConfig(boolean deferred) {
    }
}
