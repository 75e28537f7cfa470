package com.lorlenix.sdk.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The SDK pages' look: the theme colour on texts and icons, rounded white cards, rounded theme
 * buttons with white text, and small click, show and pulse effects.
 */
public class ViewUtils {
    private static final int THEME = Color.rgb(0x1E, 0x88, 0xE5);

    private static GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(DeviceUtils.dp2px(8));
        return shape;
    }

    /**
     * Theme colour on a text, or on an icon.
     */
    public static void applyTheme(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(THEME);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(THEME, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void applyTextStyle(View view) {
        applyTheme(view);
    }

    /**
     * A page's card: white with rounded corners.
     */
    public static void applyBackground(View view) {
        view.setBackground(rounded(Color.WHITE));
    }

    public static void applyLayoutStyle(View view) {
        applyBackground(view);
    }

    public static void adaptLayout(View view) {
        applyBackground(view);
    }

    /**
     * A card for a layout, the theme colour for a text.
     */
    public static void applyViewStyle(View view) {
        if (view instanceof TextView) {
            applyTheme(view);
        } else {
            applyBackground(view);
        }
    }

    public static void applyButtonStyle(View view) {
        view.setBackground(rounded(THEME));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }

    /**
     * A button styled as a button, anything else in the theme colour.
     */
    public static void adaptView(View view) {
        if (view instanceof Button) {
            applyButtonStyle(view);
        } else {
            applyTheme(view);
        }
    }

    /**
     * Dims the view while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }

    /**
     * Shows the view, fading it in.
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200);
    }

    /**
     * Grows the view a little and back, to draw the eye to it.
     */
    public static void pulse(final View view) {
        view.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150));
    }
}
