// Stand-in for the Adjust SDK's Adjust entry point: the attribution (ad) service is not served
// here, so tracked events are only logged.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        if (event.revenue != null) {
            Log.d(TAG, "trackEvent " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
        } else {
            Log.d(TAG, "trackEvent " + event.eventToken);
        }
    }
}
