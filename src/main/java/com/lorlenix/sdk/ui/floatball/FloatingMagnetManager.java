/*
 * Keeps one process-wide manager that owns a single full-screen FloatingMagnetView and places it
 * in an activity's content FrameLayout. attachToActivity records the activity and takes its
 * content view as the container. attachToAppContext then builds the view and adds it there, so the
 * activity should be attached first. Otherwise the view is built with a null activity and stays
 * unparented until a later setContainer call adds it. setContainer moves the view between
 * containers, detach drops it on the main thread, and setVisible and showRedNotice act on
 * whichever view is current.
 */
package com.lorlenix.sdk.ui.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lorlenix.sdk.utils.ResourceUtils;

public class FloatingMagnetManager {
    private Activity activity;
    private FrameLayout container;
    private volatile static FloatingMagnetManager instance;
    private FloatingMagnetView magnetView;

    private FloatingMagnetManager() {

    }

    /**
     * Builds the view at most once until detach clears it. The application context is used for
     * inflation, and the stored activity is passed along as well. Locking on this stops two
     * concurrent calls from creating two views.
     */
    private void createView(Context context) {
        synchronized (this) {
            if (magnetView == null) {
                magnetView = new FloatingMagnetView(context.getApplicationContext(), activity);
                magnetView.setLayoutParams(createLayoutParams());
                magnetView.setBackgroundColor(Color.TRANSPARENT);
                addViewToContainer(magnetView);
            }
        }
    }

    private void addViewToContainer(FloatingMagnetView magnetView) {
        if (container == null) {
            return;
        }
        container.addView(magnetView);
    }

    /**
     * Returns the window's android.R.id.content view, or null for a null activity or when the
     * lookup or cast throws.
     */
    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the finished instance
     * before they skip the lock.
     */
    public static FloatingMagnetManager getInstance() {
        if (instance == null) {
            synchronized (FloatingMagnetManager.class) {
                if (instance == null) {
                    instance = new FloatingMagnetManager();
                }
            }
        }
        return instance;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public FloatingMagnetManager attachToAppContext() {
        createView(ResourceUtils.getContext());
        return this;
    }

    public FloatingMagnetManager attachToActivity(Activity activity) {
        this.activity = activity;
        setContainer(findContentView(activity));
        return this;
    }

    public FloatingMagnetManager setContainer(FrameLayout frameLayout) {
        // With no view yet, only the container is recorded, and createView adds the view to it
        // later; a null frame just clears the record.
        if (frameLayout == null || magnetView == null) {
            container = frameLayout;
        } else if (magnetView.getParent() == frameLayout) {
            return this;
        } else {
            // Removes the view from the container it currently belongs to, also one that a null
            // container made this manager forget.
            ViewParent parent = magnetView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(magnetView);
            }
            container = frameLayout;
            frameLayout.addView(magnetView);
        }
        return this;
    }

    public FloatingMagnetManager setVisible(boolean visible) {
        if (magnetView != null) {
            magnetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Requires a view built by attachToAppContext and not yet detached; mode and url are passed on
     * as they are.
     */
    public void showRedNotice(String mode, String url) {
        magnetView.setNotificationImWithRedView(mode, url);
    }

    public FloatingMagnetManager detach() {
        // The removal is posted to the main looper, so it may be called from any thread. magnetView
        // is cleared at once, even when it is not attached, so the next attach, even one before the
        // post runs, builds a new view. container is kept.
        final FloatingMagnetView oldView = magnetView;
        magnetView = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (oldView == null) {
                    return;
                }
                // A view that never reached a window, or a manager with no container, is dropped
                // without onDetached being called.
                if (ViewCompat.isAttachedToWindow(oldView) && FloatingMagnetManager.this.container != null) {
                    oldView.onDetached();
                    FloatingMagnetManager.this.container.removeView(oldView);
                }
            }
        });
        return this;
    }
}
