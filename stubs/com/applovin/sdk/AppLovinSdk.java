/*
 * Stand-in for the AppLovin mediation SDK (not served): one instance, initialised by the AdBox
 * mediation stand-in. Its country is the country of the initialising context's locale.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private volatile Configuration configuration;

    public static AppLovinSdk getInstance(Context context) { return INSTANCE; }

    public boolean isInitialized() { return configuration != null; }

    /** Null until initialised. */
    public Configuration getConfiguration() { return configuration; }

    public void initialize(Context context) {
        configuration = new Configuration(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static final class Configuration {
        private final String countryCode;

        Configuration(String countryCode) { this.countryCode = countryCode; }

        public String getCountryCode() { return countryCode; }
    }
}
