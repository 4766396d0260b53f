/*
 * Stand-in for Google Mobile Ads' interstitial (ad services are not rebuilt here): it never loads,
 * so isLoaded stays false and no ad ever shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is dropped, and loadAd never checks it; the real one throws when no unit id is set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
