/* Stand-in for the AdBox ad SDK (not served): the init settings, read by the AdBoxSdk stand-in. */
package com.adbox.sdk;

import android.net.Uri;

import com.adbox.sdk.consent.AdBoxConsentConfig;
import com.adbox.sdk.consent.ExternalConsentConfig;
import com.adbox.sdk.consent.MaxConsentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdBoxConfig {
    public final String appId, projectId;
    public final List<String> testDeviceIds;
    public final boolean hasUserConsent, doNotSell, debug;
    /** Exactly one of the three consent modes must be set. */
    public final ExternalConsentConfig externalConsent;
    public final AdBoxConsentConfig adboxConsent;
    public final MaxConsentConfig maxConsent;

    private AdBoxConfig(Builder b) {
        appId = b.appId; projectId = b.projectId; testDeviceIds = Collections.unmodifiableList(new ArrayList<>(b.testDeviceIds));
        hasUserConsent = b.hasUserConsent; doNotSell = b.doNotSell; debug = b.debug;
        externalConsent = b.externalConsent; adboxConsent = b.adboxConsent; maxConsent = b.maxConsent;
    }

    /** Why init rejects this config, or null when it is usable. */
    String problem() {
        if (blank(appId) || blank(projectId)) return "appId and projectId are required";
        for (String id : testDeviceIds) if (blank(id)) return "empty test device id";
        int modes = (externalConsent != null ? 1 : 0) + (adboxConsent != null ? 1 : 0) + (maxConsent != null ? 1 : 0);
        if (modes != 1) return "exactly one consent mode is required, got " + modes;
        if (maxConsent == null) return null;
        if (maxConsent.termsOfServiceUri != null && maxConsent.privacyPolicyUri == null) {
            return "a terms of service URL needs a privacy policy URL";
        }
        for (Uri uri : new Uri[] {maxConsent.privacyPolicyUri, maxConsent.termsOfServiceUri}) {
            if (uri != null && !"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())) return "not a web URL: " + uri;
        }
        return null;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    public static final class Builder {
        private String appId, projectId;
        private List<String> testDeviceIds = Collections.emptyList();
        private boolean hasUserConsent, doNotSell, debug;
        private ExternalConsentConfig externalConsent;
        private AdBoxConsentConfig adboxConsent;
        private MaxConsentConfig maxConsent;

        public Builder appId(String value) { appId = value; return this; }
        public Builder projectId(String value) { projectId = value; return this; }
        public Builder testDeviceIds(List<String> value) { testDeviceIds = value == null ? Collections.emptyList() : value; return this; }
        public Builder hasUserConsent(boolean value) { hasUserConsent = value; return this; }
        public Builder doNotSell(boolean value) { doNotSell = value; return this; }
        public Builder debug(boolean value) { debug = value; return this; }
        public Builder externalConsent(ExternalConsentConfig value) { externalConsent = value; return this; }
        public Builder adboxConsent(AdBoxConsentConfig value) { adboxConsent = value; return this; }
        public Builder maxConsent(MaxConsentConfig value) { maxConsent = value; return this; }

        /** Builds as given; AdBoxSdk.init checks the result. */
        public AdBoxConfig build() { return new AdBoxConfig(this); }
    }
}
