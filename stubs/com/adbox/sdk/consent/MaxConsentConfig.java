/* Stand-in for the AdBox ad SDK (not served): the mediation's terms-and-privacy consent flow. */
package com.adbox.sdk.consent;

import android.net.Uri;

public final class MaxConsentConfig {
    /** A null privacy policy turns the flow off (consent not required); see AdBoxSdk. */
    public final Uri privacyPolicyUri;

    public MaxConsentConfig(Uri privacyPolicyUri, Uri termsOfServiceUri) { this.privacyPolicyUri = privacyPolicyUri; }
}
