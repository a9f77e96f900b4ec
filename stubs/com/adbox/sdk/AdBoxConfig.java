/* Stand-in for the AdBox ad SDK (not served): the init settings. It keeps what the AdBoxSdk stand-in reads; the other setters drop their value. */
package com.adbox.sdk;

import com.adbox.sdk.consent.AdBoxConsentConfig;
import com.adbox.sdk.consent.ExternalConsentConfig;
import com.adbox.sdk.consent.MaxConsentConfig;

import java.util.List;

public final class AdBoxConfig {
    public final String appId, projectId;
    public final boolean hasUserConsent;
    /** Null unless that consent mode was set. */
    public final ExternalConsentConfig externalConsent;
    public final MaxConsentConfig maxConsent;

    private AdBoxConfig(Builder b) {
        appId = b.appId; projectId = b.projectId; hasUserConsent = b.hasUserConsent;
        externalConsent = b.externalConsent; maxConsent = b.maxConsent;
    }

    public static final class Builder {
        private String appId, projectId;
        private boolean hasUserConsent;
        private ExternalConsentConfig externalConsent;
        private MaxConsentConfig maxConsent;

        public Builder appId(String value) { appId = value; return this; }
        public Builder projectId(String value) { projectId = value; return this; }
        public Builder testDeviceIds(List<String> value) { return this; }
        public Builder hasUserConsent(boolean value) { hasUserConsent = value; return this; }
        public Builder doNotSell(boolean value) { return this; }
        public Builder debug(boolean value) { return this; }
        public Builder externalConsent(ExternalConsentConfig value) { externalConsent = value; return this; }
        public Builder adboxConsent(AdBoxConsentConfig value) { return this; }
        public Builder maxConsent(MaxConsentConfig value) { maxConsent = value; return this; }

        public AdBoxConfig build() { return new AdBoxConfig(this); }
    }
}
