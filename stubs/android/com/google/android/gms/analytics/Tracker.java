/*
 * Stand-in for Google Analytics' Tracker (analytics services are not rebuilt here): every call is
 * accepted and every hit dropped.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
