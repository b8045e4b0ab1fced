package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics SDK, which no registry here serves: one instance per
 * process, handing out trackers that record their hits and send nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read: the stand-in has nothing to configure. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
