/*
 * Stand-in for the AdBox ad SDK (not served): what rewarded and interstitial ads share, answered at
 * once. A load before init fails; otherwise it answers an ad made from the config's ids and the
 * position (ad unit appId/projectId/format), which waits to be shown (a new load replaces it). A
 * show takes the waiting ad, or fails when nothing is loaded.
 */
package com.adbox.sdk.ad;

import android.app.Activity;

import com.adbox.sdk.AdBoxConfig;
import com.adbox.sdk.AdBoxSdk;
import com.adbox.sdk.ad.callback.AdError;

import java.util.Locale;
import java.util.function.Consumer;

abstract class FullscreenAd {
    private final String format;
    private AdValue waiting;

    FullscreenAd(String format) { this.format = format; }

    public synchronized boolean isReady() { return waiting != null; }

    void request(Request<?> r, Consumer<AdValue> loaded, Consumer<AdError> failed) {
        AdBoxConfig config = AdBoxSdk.getInstance().getConfig();
        if (config == null) { failed.accept(new AdError(r.position, 1, "AdBox SDK not initialized")); return; }
        String unit = format.toLowerCase(Locale.ROOT);
        AdValue ad = new AdValue(unit + "-" + config.projectId, config.appId + "/" + config.projectId + "/" + unit, format, r.position);
        synchronized (this) { waiting = ad; }
        loaded.accept(ad);
    }

    void play(Request<?> r, Consumer<AdValue> play, Consumer<AdError> failed) {
        AdValue ad;
        synchronized (this) { ad = waiting; waiting = null; }
        if (ad != null) play.accept(ad); else failed.accept(new AdError(r.position, 2, "no " + format + " ad loaded"));
    }

    /** What a load or show request carries. */
    static class Request<C> {
        final String position; final C callback;

        Request(Activity activity, String position, C callback) { this.position = position; this.callback = callback; }
    }
}
