/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. It shows no ads and makes no
 * network calls: loadAd marks the ad loaded, and show reports the ad as closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (listener != null)
			listener.onAdClosed();
	}
}
