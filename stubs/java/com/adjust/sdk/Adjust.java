// Stand-in for the Adjust SDK (v4) Adjust: onCreate starts a local session with its own adid, reported as the attribution; every tracked event (with the session callback parameters) is kept in memory (events) and logged; nothing is sent.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Adjust {
    /** Every event tracked so far, oldest first. */
    public static final List<String> events = new ArrayList<>();
    private static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    private static String adid;

    public static void onCreate(AdjustConfig config) {
        boolean first = adid == null;
        if (first) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i("Adjust", "session for app " + config.appToken + " (" + config.environment + ", secret " + config.secretId
                + ", log level " + config.logLevel + "), adid " + adid);
        if (first && config.attributionListener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            config.attributionListener.onAttributionChanged(attribution);
        }
    }

    public static String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static void trackEvent(AdjustEvent event) {
        String line = event + ", session " + sessionParameters;
        events.add(line);
        Log.i("Adjust", line);
    }

    public static void onResume() {
        Log.i("Adjust", "resumed");
    }

    public static void onPause() {
        Log.i("Adjust", "paused");
    }
}
