/* Stand-in for the AdBox ad SDK (not served): the reward earned by watching a rewarded ad, always one unit. */
package com.adbox.sdk.ad.callback;

import com.adbox.sdk.ad.AdValue;

public final class AdRewardInfo {
    public final AdValue adValue;
    public final String rewardLabel;
    public final int rewardAmount = 1;

    public AdRewardInfo(AdValue adValue, String rewardLabel) { this.adValue = adValue; this.rewardLabel = rewardLabel; }
}
