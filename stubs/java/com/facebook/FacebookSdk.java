// Stand-in for the Facebook SDK FacebookSdk: remembers that it was initialized and the application id it was given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static boolean initialized;
    private static String applicationId;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.i("Facebook", "initialized, application id " + applicationId);
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
