/*
 * Stand-in for the AdBox ad SDK (not served): rewarded ads (see FullscreenAd). A show answers
 * shown, revenue paid, rewarded (the show position as label) and closed.
 */
package com.adbox.sdk.ad;

import android.app.Activity;

import com.adbox.sdk.ad.callback.AdLoadInfo;
import com.adbox.sdk.ad.callback.AdRevenueInfo;
import com.adbox.sdk.ad.callback.AdRewardInfo;
import com.adbox.sdk.ad.callback.AdShowInfo;
import com.adbox.sdk.ad.callback.RewardedAdLoadCallback;
import com.adbox.sdk.ad.callback.RewardedAdShowCallback;

public final class RewardAd extends FullscreenAd {
    private static final RewardAd INSTANCE = new RewardAd();

    private RewardAd() { super("REWARDED"); }

    public static RewardAd getInstance() { return INSTANCE; }

    public void load(LoadRequest r) {
        request(r, ad -> r.callback.onAdLoaded(new AdLoadInfo(ad)), r.callback::onAdLoadFailed);
    }

    public void show(ShowRequest r) {
        RewardedAdShowCallback c = r.callback;
        play(r, ad -> {
            c.onAdShown(new AdShowInfo(ad));
            c.onAdRevenuePaid(new AdRevenueInfo(ad));
            c.onAdRewarded(new AdRewardInfo(ad, r.position));
            c.onAdClosed(new AdShowInfo(ad));
        }, c::onAdShowFailed);
    }

    public static final class LoadRequest extends Request<RewardedAdLoadCallback> {
        public LoadRequest(Activity activity, String position, RewardedAdLoadCallback callback) { super(activity, position, callback); }
    }

    public static final class ShowRequest extends Request<RewardedAdShowCallback> {
        public ShowRequest(Activity activity, String position, RewardedAdShowCallback callback) { super(activity, position, callback); }
    }
}
