// Stand-in for the Firebase analytics client; no analytics backend exists here, so events go to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    /** The one instance for the process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Writes the event and its parameters to Logcat while collection is enabled. */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder("Logging event: ").append(name);
        if (params != null && !params.isEmpty()) {
            sb.append(", params: {");
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(valueOf(params, key));
            }
            sb.append('}');
        }
        Log.i(TAG, sb.toString());
    }

    @SuppressWarnings("deprecation")
    private static Object valueOf(Bundle params, String key) {
        return params.get(key);
    }
}
