/*
 * Stand-in for the AdBox ad SDK (not served): one loaded ad. The mid, ad unit, format and
 * placement come from the load (see FullscreenAd); every other field has one fixed value.
 */
package com.adbox.sdk.ad;

public final class AdValue {
    public final String mid, adUnitId, format, placement, maxPlacement;
    public final String network = "AdBox", networkPlacement = "adbox", dspName = "AdBox", dspId = "adbox";
    public final String creativeId = "adbox-creative", adReviewCreativeId = "adbox-creative", waterfallName = "default";
    public final long waterfallLatencyMillis = 0, requestLatencyMillis = 0;
    public final double revenue = 0.01;
    public final String currency = "USD", revenuePrecision = "exact";
    public final int precision = 2, bannerRefreshSequence = 0;

    AdValue(String mid, String adUnitId, String format, String placement) {
        this.mid = mid; this.adUnitId = adUnitId; this.format = format; this.placement = placement; maxPlacement = placement;
    }
}
