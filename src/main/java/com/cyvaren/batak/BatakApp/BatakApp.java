/*
 * Hands out Google Analytics trackers from the application object, creating each one on first
 * request and reusing it afterwards.
 */
package com.cyvaren.batak.BatakApp;

import android.app.Application;

import com.cyvaren.batak.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Google Analytics tracker'larını anahtarlarına göre saklar.
 */
public class BatakApp extends Application {


    public static enum TrackerKey {
        APP_TRACKER,
        GLOBAL_TRACKER,
        E_COMMERCE_TRACKER
    }

    HashMap<TrackerKey, Tracker> trackers = new HashMap<>();

    /**
     * Holds the lock so concurrent callers cannot both miss the map and create two trackers for
     * one key. Every key is built from the same R.xml.app_tracker configuration.
     */
    public synchronized Tracker getTracker(TrackerKey key) {
        if (!trackers.containsKey(key)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker(R.xml.app_tracker);
            trackers.put(key,tracker);
        }
        return trackers.get(key);

    }
}
