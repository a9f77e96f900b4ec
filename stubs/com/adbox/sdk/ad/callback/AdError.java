/* Stand-in for the AdBox ad SDK (not served): why an ad could not load or show. */
package com.adbox.sdk.ad.callback;

public final class AdError {
    public final String placement, errorMessage;
    public final int errorCode;
    /** Not known to the stand-in: always null. */
    public final String adUnitId = null, mid = null;

    public AdError(String placement, int errorCode, String errorMessage) {
        this.placement = placement; this.errorCode = errorCode; this.errorMessage = errorMessage;
    }
}
