/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. It shows no ads and makes no
 * network calls: loadAd marks the ad loaded, and show reports the ad as closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
