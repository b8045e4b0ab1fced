package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Analytics tracker: it keeps the hits it is given, with the screen name
 * set at that time, and sends nothing.
 */
public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (screenName != null) {
            recorded.put("&cd", screenName);
        }
        hits.add(recorded);
    }

    /** The hits recorded so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
