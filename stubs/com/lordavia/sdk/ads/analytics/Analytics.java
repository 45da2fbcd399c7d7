/*
 * Stand-in for the maker's analytics SDK, which can't be had here: it logs each page instead of
 * sending it.
 */
package com.lordavia.sdk.ads.analytics;

import android.util.Log;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackPage(String name) {
        Log.i("Analytics", "page: " + name);
    }
}
