/*
 * Creates one Tracker per TrackerName the first time it is asked for, from the global_tracker
 * configuration, and caches it for the application's lifetime.
 */
package com.rallabex.photobackgroundchanger;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics Tracker per name to the screens.
 */
public class Controller extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two screens asking at once can't create two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker));
		}
		return trackers.get(trackerId);
	}
}
