/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. It shows no ads and makes no
 * network calls: loadAd marks the ad loaded, and show reports the ad as closed at once.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
