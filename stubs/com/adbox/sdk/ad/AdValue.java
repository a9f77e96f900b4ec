/* Stand-in for the AdBox ad SDK (not served): the facts of one loaded ad, filled by FullscreenAd. */
package com.adbox.sdk.ad;

public final class AdValue implements Cloneable {
    public String mid, placement, maxPlacement, adUnitId, format;
    public String network, networkPlacement, dspName, dspId, creativeId, adReviewCreativeId, waterfallName;
    public long waterfallLatencyMillis, requestLatencyMillis;
    public double revenue;
    public String currency, revenuePrecision;
    /** Decimal places the revenue is rounded to. */
    public int precision;
    public int bannerRefreshSequence;

    AdValue() {
    }

    /** A copy placed at the show position. */
    AdValue at(String position) {
        try {
            AdValue copy = (AdValue) clone();
            copy.placement = position;
            copy.maxPlacement = position;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
