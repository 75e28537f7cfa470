// Stand-in for Firebase Analytics FirebaseAnalytics: keeps every logged event in memory (events) and in the log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged so far, oldest first, as "name parameters". */
    public static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String line = name + " " + params;
        events.add(line);
        Log.i("FirebaseAnalytics", line);
    }
}
