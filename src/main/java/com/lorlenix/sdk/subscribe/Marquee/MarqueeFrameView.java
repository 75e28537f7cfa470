package com.lorlenix.sdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * 跑马灯: one banner over the activity's content. The pushed text crosses the screen
 * repetitionNumber times (0 = without end) at scrollDegreeInt dp per second, then the banner goes.
 */
public class MarqueeFrameView {
    private static volatile MarqueeFrameView instance;
    private View frame;
    private Animator animator;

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
            ObjectAnimator scroll = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X,
                    toRight ? -textWidth : screenWidth, toRight ? screenWidth : -textWidth);
            scroll.setInterpolator(new LinearInterpolator());
            scroll.setDuration(1000L * (screenWidth + textWidth) / Math.max(1, DeviceUtils.dp2px(number(scrollDegreeInt, 80))));
            int times = number(repetitionNumber, 1);
            scroll.setRepeatCount(times <= 0 ? ObjectAnimator.INFINITE : times - 1);
            scroll.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator == animation)
                        remove();
                }
            });
            animator = scroll;
            scroll.start();
        }
        return this;
    }

    public void remove() {
        if (animator != null) {
            Animator running = animator;
            animator = null;
            running.cancel();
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
