/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. It shows no ads and makes no
 * network calls: loadAd marks the ad loaded, and show reports the ad as closed at once.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded = false;

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (listener != null)
			listener.onRewardedVideoAdClosed();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
