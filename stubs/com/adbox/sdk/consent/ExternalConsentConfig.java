/* Stand-in for the AdBox ad SDK (not served): consent is gathered by the app and passed in through AdBoxSdk.updateExternalConsentState. */
package com.adbox.sdk.consent;

public final class ExternalConsentConfig {
}
