/*
 * Full-screen overlay view that inflates the test layout into itself and shows the current uid
 * plus any stored role text. A click on the info row refreshes that text and records the click
 * time in a sliding window. A fast enough burst of clicks asks WyMiddle to remove the frame.
 */
package com.lorlenix.sdk.ui.floatball.TestEnv;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Shows the test frame; a click on wy_test_env_ll refreshes its info, seven clicks within two
 * seconds remove it.
 */
public class TestFrameLy extends FrameLayout{

    private LinearLayout envLayout;
    private int clickCountLimit = 7;
    /**
     * Sliding window of the last clickCountLimit click times in uptime milliseconds, oldest at
     * index 0 and newest at the end.
     */
    private long[] clickTimestamps = new long[clickCountLimit];
    private long clickWindowMillis = 2000;

    public TestFrameLy(Context context) {
        // Delegates to the three-argument constructor first, so the FrameLayout exists before the
        // layout is inflated into it and the listener and text are set.
        this(context, null);
        inflate(context, ResourceUtils.getId("wy_test_frame_layout", "layout"), this);
        envLayout = (LinearLayout)findViewById(ResourceUtils.getId("wy_test_env_ll","id"));
        envLayout.setOnClickListener(new OnClickListenerImpl());
        showInfo();
    }

    /** The account and the last role report (SdkConfig.roleInfoText, kept in the test environment). */
    private void showInfo() {
        TextView infoView = (TextView) findViewById(ResourceUtils.getId("wy_test_env_info_tv", "id"));
        infoView.setText("uid: " + SdkConfig.uid + (TextUtils.isEmpty(SdkConfig.roleInfoText) ? "" : "\n" + SdkConfig.roleInfoText));
    }

    public TestFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFrameLy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void release() {
    }

    private class OnClickListenerImpl implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceUtils.getId("wy_test_env_ll","id")) {
                showInfo();
                // remove the frame after clickCountLimit clicks within clickWindowMillis
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                // Index 0 holds the click seven clicks back; e.g. clicks at 10000, 10300 … 11800
                // give 10000 >= 11800 - 2000, so the frame is removed.
                if (clickTimestamps[0] >= SystemClock.uptimeMillis() - clickWindowMillis) {
                    WyMiddle.removeTestFrame();
                    // A fresh array restarts the count, so the next removal needs seven new
                    // clicks.
                    clickTimestamps = new long[clickCountLimit];
                }
            }
        }
    }
}
