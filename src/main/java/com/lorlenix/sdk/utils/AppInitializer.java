package com.lorlenix.sdk.utils;

import android.app.Application;

import com.lorlenix.sdk.ui.ActivityTracker;

/**
 * Sets the SDK up over the application: the context ResourceUtils looks resources up in, and the
 * activity tracking.
 */
public class AppInitializer {
    public void init(Application app) {
        ResourceUtils.init(app);
        ActivityTracker.getInstance().register(app);
    }
}
