/* Stand-in for the AdBox ad SDK (not served): why an ad could not load or show. */
package com.adbox.sdk.ad.callback;

public final class AdError {
    public final String placement, errorMessage;
    public final int errorCode;
    /** Null when the ad unit or the ad is not known. */
    public final String adUnitId, mid;

    public AdError(String placement, int errorCode, String errorMessage) { this(placement, errorCode, errorMessage, null, null); }

    public AdError(String placement, int errorCode, String errorMessage, String adUnitId, String mid) {
        this.placement = placement; this.errorCode = errorCode; this.errorMessage = errorMessage; this.adUnitId = adUnitId; this.mid = mid;
    }
}
