// Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not served here): one
// rewarded video ad per context, as the SDK keeps one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static RewardedVideoAd rewardedVideoAd;

	public static void initialize(Context context, String appId) {
		// Nothing to set up: the stand-in has no ad network to reach.
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null || rewardedVideoAd.getContext() != context) {
			rewardedVideoAd = new RewardedVideoAd(context);
		}
		return rewardedVideoAd;
	}
}
