/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. It shows no ads and makes no
 * network calls: loadAd marks the ad loaded, and show reports the ad as closed at once.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
