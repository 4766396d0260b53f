/*
 * Stand-in for Google Mobile Ads' AdRequest (ad services are not rebuilt here): an empty request
 * that the stand-in ad views accept and never fill.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
