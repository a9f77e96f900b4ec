/* Stand-in for the AdBox ad SDK (not served): interstitial ads (see FullscreenAd). A show answers shown, revenue paid and closed. */
package com.adbox.sdk.ad;

import android.app.Activity;

import com.adbox.sdk.ad.callback.AdLoadInfo;
import com.adbox.sdk.ad.callback.AdRevenueInfo;
import com.adbox.sdk.ad.callback.AdShowInfo;
import com.adbox.sdk.ad.callback.InterstitialAdLoadCallback;
import com.adbox.sdk.ad.callback.InterstitialAdShowCallback;

public final class InterstitialAd extends FullscreenAd {
    private static final InterstitialAd INSTANCE = new InterstitialAd();

    private InterstitialAd() { super("INTER"); }

    public static InterstitialAd getInstance() { return INSTANCE; }

    public void load(LoadRequest r) {
        request(r, ad -> r.callback.onAdLoaded(new AdLoadInfo(ad)), r.callback::onAdLoadFailed);
    }

    public void show(ShowRequest r) {
        InterstitialAdShowCallback c = r.callback;
        play(r, ad -> {
            c.onAdShown(new AdShowInfo(ad));
            c.onAdRevenuePaid(new AdRevenueInfo(ad));
            c.onAdClosed(new AdShowInfo(ad));
        }, c::onAdShowFailed);
    }

    public static final class LoadRequest extends Request<InterstitialAdLoadCallback> {
        public LoadRequest(Activity activity, String position, InterstitialAdLoadCallback callback) { super(activity, position, callback); }
    }

    public static final class ShowRequest extends Request<InterstitialAdShowCallback> {
        public ShowRequest(Activity activity, String position, InterstitialAdShowCallback callback) { super(activity, position, callback); }
    }
}
