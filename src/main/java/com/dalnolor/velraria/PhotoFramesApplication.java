/*
 * Application object that creates at most one analytics tracker per TrackerName, on first request,
 * and keeps it in a map. Later calls with the same name return the same Tracker.
 */
package com.dalnolor.velraria;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. It makes each analytics tracker once, on first request, and keeps it.
 */
public class PhotoFramesApplication extends Application {

	/**
	 * Passed as the tracking id for every tracker this class makes.
	 */
	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two callers cannot both miss the map and create two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return trackers.get(trackerName);
	}
}
