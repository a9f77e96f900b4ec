/*
 * Stand-in for the AppLovin mediation SDK (not served): one instance, initialised by the AdBox
 * mediation stand-in. Its country is the country of the initialising context's locale.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.Locale;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private volatile Configuration configuration;

    public static AppLovinSdk getInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("No context specified");
        return INSTANCE;
    }

    public boolean isInitialized() { return configuration != null; }

    /** Null until initialised. */
    public Configuration getConfiguration() { return configuration; }

    /** Reads the country of the context's first locale (may be ""). */
    public void initialize(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        configuration = new Configuration(locale.getCountry());
    }

    public static final class Configuration {
        private final String countryCode;

        Configuration(String countryCode) { this.countryCode = countryCode; }

        public String getCountryCode() { return countryCode; }
    }
}
