package com.lorlenix.sdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * 跑马灯: one banner over the activity's content. The pushed text crosses the screen
 * repetitionNumber times (0 = without end) at scrollDegreeInt dp per second, then the banner goes.
 */
public class MarqueeFrameView {
    private static final long FRAME_MS = 16;
    private static volatile MarqueeFrameView instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View frame;
    private Runnable scroller;

    public static MarqueeFrameView get() {
        if (instance == null) {
            synchronized (MarqueeFrameView.class) {
                if (instance == null) {
                    instance = new MarqueeFrameView();
                }
            }
        }
        return instance;
    }

    /**
     * A new text replaces the one shown. Margins are in dp, the font size in sp; with only a
     * bottom margin the banner sits at the bottom. scrollDirection "right" moves the text to the
     * right; isPlay false shows it standing still.
     */
    public MarqueeFrameView add(Context context, String text, String repetitionNumber, String backgroundColor, String fontColor,
                                String fontSize, String fontBold, String topMargin, String bottomMargin, boolean isPlay,
                                String scrollDegreeInt, String scrollDirection) {
        remove();
        if (!(context instanceof Activity))
            return this;
        FrameLayout content = ((Activity) context).findViewById(android.R.id.content);
        frame = LayoutInflater.from(context).inflate(ResourceUtils.getResId("wy_marquee_frame", "layout"), content, false);
        frame.setBackgroundColor(color(backgroundColor, 0x99000000));
        TextView textView = frame.findViewById(ResourceUtils.getResId("wy_marquee_tv", "id"));
        textView.setText(text);
        textView.setTextColor(color(fontColor, Color.WHITE));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, number(fontSize, 16));
        textView.setTypeface(null, "1".equals(fontBold) || "true".equals(fontBold) ? Typeface.BOLD : Typeface.NORMAL);
        // The text keeps its whole width, so a long one is not cut at the screen's edge.
        int textWidth = (int) textView.getPaint().measureText(String.valueOf(text));
        textView.setLayoutParams(new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        params.gravity = TextUtils.isEmpty(topMargin) && !TextUtils.isEmpty(bottomMargin) ? Gravity.BOTTOM : Gravity.TOP;
        params.topMargin = DeviceUtils.dp2px(number(topMargin, 0));
        params.bottomMargin = DeviceUtils.dp2px(number(bottomMargin, 0));
        content.addView(frame, params);
        if (isPlay) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            boolean toRight = "right".equals(scrollDirection);
            scroll(textView, toRight ? -textWidth : screenWidth, toRight ? screenWidth : -textWidth,
                    DeviceUtils.dp2px(number(scrollDegreeInt, 80)) * FRAME_MS / 1000f * (toRight ? 1 : -1),
                    number(repetitionNumber, 1));
        }
        return this;
    }

    /**
     * Moves the text by step pixels a frame from start to end; after the last of its crossings (0 =
     * without end) removes the banner. A Handler drives it, so it runs by the main looper's clock.
     */
    private void scroll(final TextView textView, final float start, final float end, final float step, final int times) {
        textView.setTranslationX(start);
        scroller = new Runnable() {
            private int left = times;

            @Override
            public void run() {
                float x = textView.getTranslationX() + step;
                if (step > 0 ? x > end : x < end) {
                    if (--left == 0) {
                        remove();
                        return;
                    }
                    x = start;
                }
                textView.setTranslationX(x);
                handler.postDelayed(this, FRAME_MS);
            }
        };
        handler.postDelayed(scroller, FRAME_MS);
    }

    public void remove() {
        if (scroller != null) {
            handler.removeCallbacks(scroller);
            scroller = null;
        }
        if (frame != null && frame.getParent() != null)
            ((ViewGroup) frame.getParent()).removeView(frame);
        frame = null;
    }

    private static int color(String value, int fallback) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
