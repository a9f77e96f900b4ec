/*
 * Stand-in for the AdBox ad SDK (not served): what rewarded and interstitial ads share. One loaded
 * ad a format waits until it is shown (a new load replaces it). It belongs to the init session it
 * was loaded in, so a new or rejected init drops it. Loading fails before init. Answers come on the
 * main looper.
 * The ad's value comes from the request and the session: the ad unit is appId/projectId/format.
 * Ads are personalised only with consent (OBTAINED or NOT_REQUIRED) and without doNotSell, and
 * non-personalised ones earn half. In debug mode ads are test ads that earn nothing.
 */
package com.adbox.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.adbox.sdk.AdBoxConfig;
import com.adbox.sdk.AdBoxSdk;
import com.adbox.sdk.ad.callback.AdError;
import com.adbox.sdk.consent.ConsentStatus;

import java.util.Locale;
import java.util.function.Consumer;

abstract class FullscreenAd {
    static final int ERROR_NOT_INITIALIZED = 1, ERROR_NO_ACTIVITY = 2, ERROR_NOT_READY = 3;
    private static final int DECIMALS = 6;

    private final String format;
    private final double personalisedRevenue;
    private AdValue waiting;
    private AdBoxConfig waitingSession;
    private int loads;

    FullscreenAd(String format, double personalisedRevenue) { this.format = format; this.personalisedRevenue = personalisedRevenue; }

    /** True when an ad loaded in the current session waits to be shown. */
    public synchronized boolean isReady() { return waiting != null && waitingSession == AdBoxSdk.getInstance().getConfig(); }

    void request(Request<?> r, Consumer<AdValue> loaded, Consumer<AdError> failed) {
        long start = SystemClock.elapsedRealtime();
        post(() -> {
            AdBoxConfig config = AdBoxSdk.getInstance().getConfig();
            AdError error = error(r, config, false);
            if (error != null) { failed.accept(error); return; }
            AdValue ad = create(config, r.placement(), SystemClock.elapsedRealtime() - start);
            synchronized (this) { waiting = ad; waitingSession = config; }
            loaded.accept(ad);
        });
    }

    /** Takes the waiting ad and hands it, placed at the show position, to play. */
    void play(Request<?> r, Consumer<AdValue> play, Consumer<AdError> failed) {
        post(() -> {
            AdBoxConfig config = AdBoxSdk.getInstance().getConfig();
            AdValue ad = null;
            synchronized (this) {
                if (r.activity != null && isReady()) { ad = waiting; waiting = null; }
            }
            if (ad != null) play.accept(ad.at(r.placement())); else failed.accept(error(r, config, true));
        });
    }

    private AdError error(Request<?> r, AdBoxConfig config, boolean show) {
        if (config == null) return new AdError(r.placement(), ERROR_NOT_INITIALIZED, "AdBox SDK not initialized");
        if (r.activity == null) return new AdError(r.placement(), ERROR_NO_ACTIVITY, "no activity", adUnitId(config), null);
        return show ? new AdError(r.placement(), ERROR_NOT_READY, "no " + format + " ad loaded", adUnitId(config), null) : null;
    }

    private String adUnitId(AdBoxConfig config) { return config.appId + "/" + config.projectId + "/" + format.toLowerCase(Locale.ROOT); }

    private synchronized AdValue create(AdBoxConfig config, String placement, long latencyMillis) {
        AdBoxSdk sdk = AdBoxSdk.getInstance();
        ConsentStatus consent = sdk.getConsentStatus();
        boolean personalised = !config.doNotSell && (consent == ConsentStatus.OBTAINED || consent == ConsentStatus.NOT_REQUIRED);
        boolean test = sdk.isDebugMode();
        double scale = Math.pow(10, DECIMALS);
        AdValue ad = new AdValue();
        ad.mid = format.toLowerCase(Locale.ROOT) + "-" + config.projectId + "-" + ++loads;
        ad.placement = placement;
        ad.maxPlacement = placement;
        ad.adUnitId = adUnitId(config);
        ad.network = test ? "AdBox Test Network" : "AdBox Exchange";
        ad.networkPlacement = ad.adUnitId + "#" + placement;
        ad.dspName = personalised ? "AdBox Bidder" : "AdBox Contextual";
        ad.dspId = Integer.toHexString((config.projectId + placement).hashCode());
        ad.format = format;
        ad.creativeId = "creative-" + Integer.toHexString(ad.mid.hashCode());
        ad.adReviewCreativeId = "review-" + Integer.toHexString(ad.creativeId.hashCode());
        ad.waterfallName = personalised ? "personalised" : "non-personalised";
        ad.waterfallLatencyMillis = latencyMillis;
        ad.requestLatencyMillis = latencyMillis;
        ad.revenue = test ? 0 : Math.round(personalisedRevenue * (personalised ? 1 : 0.5) * scale) / scale;
        ad.currency = "USD";
        ad.revenuePrecision = test ? "undefined" : personalised ? "exact" : "estimated";
        ad.precision = DECIMALS;
        ad.bannerRefreshSequence = 0;
        return ad;
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }

    /** What a load or show request carries; the position is the ad's placement. */
    static class Request<C> {
        final Activity activity; final String position; final C callback;

        Request(Activity activity, String position, C callback) { this.activity = activity; this.position = position; this.callback = callback; }

        String placement() { return position == null ? "" : position; }
    }
}
