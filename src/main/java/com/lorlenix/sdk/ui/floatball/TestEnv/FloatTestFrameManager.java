package com.lorlenix.sdk.ui.floatball.TestEnv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Process-wide singleton that holds at most one test frame and the container it is attached to.
 */
public class FloatTestFrameManager {
    private static volatile FloatTestFrameManager instance;

    private TestFrameLy testFrame;
    private FrameLayout container;

    private FloatTestFrameManager() {
    }

    /**
     * Does nothing if a frame already exists. Uses the application context so the frame holds no
     * activity.
     */
    private void addTestFrame(Context context) {
        synchronized (this) {
            if (testFrame != null) {
                return;
            }
            testFrame = new TestFrameLy(context.getApplicationContext());
            testFrame.setLayoutParams(createLayoutParams());
            testFrame.setBackgroundColor(Color.TRANSPARENT);
            // If no container is set yet, the frame stays detached until setContainer adds it.
            attachTestFrame(testFrame);
        }
    }

    private void attachTestFrame(TestFrameLy testFrame) {
        FrameLayout container = this.container;
        if (container == null) {
            return;
        }
        container.addView(testFrame);
    }

    /**
     * Returns null when the activity is null or the content lookup throws.
     */
    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static FloatTestFrameManager getInstance() {
        if (instance == null) {
            synchronized (FloatTestFrameManager.class) {
                if (instance == null) {
                    instance = new FloatTestFrameManager();
                }
            }
        }
        return instance;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * root容器
     */
    public FloatTestFrameManager attachToRoot() {
        addTestFrame(ResourceUtils.getContext());
        return this;
    }

    /**
     * Activity容器
     */
    public FloatTestFrameManager attachToActivity(Activity activity) {
        return setContainer(findContentView(activity));
    }

    /**
     * Moves the frame into the new container. If either the frame or the container is null, it
     * only records the container.
     */
    public FloatTestFrameManager setContainer(final FrameLayout container) {
        if (container != null && testFrame != null) {//都不为空才移动子view
            if (testFrame.getParent() == container) {
                return this;
            }
            // Removes the frame from the container it is in, also one that a null container made
            // this manager forget.
            if (testFrame.getParent() != null) {//父视图名存在
                ((ViewGroup) testFrame.getParent()).removeView(testFrame);
            }
            this.container = container;
            this.container.addView(this.testFrame);
        } else {
            this.container = container;
        }
        return this;
    }

    /**
     * Posts to the main looper so removal runs on the UI thread from any caller; the frame leaves
     * its container even when that is not attached to a window. It clears testFrame at once, so
     * addTestFrame can create a new one, even before the post runs. The container is kept.
     */
    public FloatTestFrameManager removeTestFrame() {
        final TestFrameLy oldFrame = testFrame;
        testFrame = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (oldFrame == null) {
                    return;
                }
                if (oldFrame.getParent() != null) {
                    oldFrame.release();
                    ((ViewGroup) oldFrame.getParent()).removeView(oldFrame);
                }
            }
        });
        return this;
    }


}
