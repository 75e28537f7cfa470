package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lorlenix.sdk.utils.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, the last created or resumed on top, and how many are started.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<Activity> activities = new ArrayList<>();
    private int started;
    private Application registeredOn;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Called from the host's onCreate (WySDK.onCreate): initialises the SDK over the application
     * and tracks activity, which was created before the tracking could see it.
     */
    public void attach(Activity activity) {
        new AppInitializer().init(activity.getApplication());
        moveToTop(activity);
    }

    /**
     * Registers the tracking on app, once per application.
     */
    public void register(Application app) {
        if (registeredOn != app) {
            app.registerActivityLifecycleCallbacks(this);
            registeredOn = app;
            activities.clear();
            started = 0;
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean hasStartedActivity() {
        return started > 0;
    }

    /**
     * Finishes every tracked activity, the top one first.
     */
    public void finishAll(Context context) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
    }

    private void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
