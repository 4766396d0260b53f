/*
 * Stand-in for Google Analytics' entry point (analytics services are not rebuilt here): hands out
 * trackers that send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * configResId is ignored; the real one reads tracker settings from that XML resource.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
