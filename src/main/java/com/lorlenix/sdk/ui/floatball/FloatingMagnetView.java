/*
 * Draws a draggable floating ball (menuLayout holding floatIcon) over the screen and opens the
 * account-centre sidebar when it is tapped. TouchHandler drags the ball with the finger, treats a
 * short release as a click and snaps the ball to the nearer screen side. snapLeft, snapRight and
 * the notification methods restart a Timer whose task, unless isNotifying is set, shrinks the ball
 * to a side-docked image through hideToLeft or hideToRight. Two tip images sit above the ball's
 * free corner, and a side text can widen the ball for a message. The static show, hide, restore
 * and remove share currentActivity and currentBall across all instances and toggle the float ball
 * through InitUtil and WyMiddle.
 */
package com.lorlenix.sdk.ui.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingMagnetView extends FrameLayout {
    /**
     * Shared by all instances: the activity the most recent view was built with, used by show.
     */
    private static Activity currentActivity;
    /**
     * The one sidebar that show reuses or replaces; remove clears it so the next show builds a new
     * one.
     */
    private static FloatBallSidebarFrameLayout currentBall;
    private TextView leftText;
    private ImageView leftArrow;
    private RelativeLayout menuLayout;
    private ImageView floatIcon;
    private ImageView rightArrow;
    private TextView rightText;
    private int downX;
    private int downY;
    private Timer hideTimer;
    /**
     * Goes false on a click and back to true after wy_click_again_delay_duration, so taps in
     * between are ignored.
     */
    private boolean canClick = true;
    /**
     * Chooses the side that hideToLeft or hideToRight docks to, and which tip and text are used;
     * set only by initView, snapLeft and snapRight.
     */
    private boolean isLeftDocked = true;
    /**
     * While true, the auto-hide task does nothing, so a notified ball stays full size.
     */
    private boolean isNotifying = false;
    /**
     * Last non-empty mode; "show_once" makes the next click clear the tip.
     */
    private String notifyMode = "";
    private int posX;
    private int posY;

    /**
     * Chains through the three-argument constructor, which runs initView and so schedules the
     * first auto-hide, then inflates the layout and looks up the child views. The tip images come
     * from redTipImageUrl when it is set. The icon comes from floatImageUrl or its stored
     * preference. Bundled drawables are the fallback for both.
     */
    public FloatingMagnetView(Context context, Activity activity) {
        this(context, activity, null);
        currentActivity = activity;
        FrameLayout.inflate(context, ResourceUtils.getId("wy_floating_view", "layout"), this);
        this.menuLayout = (RelativeLayout) findViewById(ResourceUtils.getId("wy_float_menu_main_ll", "id"));
        this.floatIcon = (ImageView) findViewById(ResourceUtils.getId("wy_floating_icon_iv", "id"));
        this.leftArrow = (ImageView) findViewById(ResourceUtils.getId("wy_read_left_view", "id"));
        this.rightArrow = (ImageView) findViewById(ResourceUtils.getId("wy_read_right_view", "id"));
        if (!TextUtils.isEmpty(SdkConfig.redTipImageUrl)) {
            ImageLoader.loadBackground(SdkConfig.redTipImageUrl, this.leftArrow);
            ImageLoader.loadBackground(SdkConfig.redTipImageUrl, this.rightArrow);
        } else {
            this.leftArrow.setBackgroundResource(ResourceUtils.getId("wy_rad_tip", "drawable"));
            this.rightArrow.setBackgroundResource(ResourceUtils.getId("wy_rad_tip", "drawable"));
        }
        this.leftText = (TextView) findViewById(ResourceUtils.getId("wy_float_menu_left_tv", "id"));
        this.rightText = (TextView) findViewById(ResourceUtils.getId("wy_float_menu_right_tv", "id"));
        String floatImageUrl = getConfigString("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(floatImageUrl)) {
            ImageLoader.loadImage(floatImageUrl, this.floatIcon);
        } else {
            this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_float_whale", "drawable"));
        }
        // Touches are handled on menuLayout only; the frame itself passes them on (see
        // onTouchEvent).
        this.menuLayout.setOnTouchListener(new TouchHandler());
    }

    public FloatingMagnetView(Context context, Activity activity, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    /** Returns the given value, or the stored preference for the key when the value is empty. */
    private String getConfigString(String key, String value) {
        // Never returns null. Example: an empty value with a stored "x" gives "x", and with nothing
        // stored it gives "".
        return TextUtils.isEmpty(value) ? (TextUtils.isEmpty(SpUtils.getInstance().getString(key)) ? "" : SpUtils.getInstance().getString(key)) : value;
    }

    /**
     * Opens the sidebar on currentActivity, or else on WyMiddle.mainActivity. A non-empty url
     * replaces the shared webUrl, and an existing sidebar is only reloaded. An empty url keeps the
     * old webUrl and always builds a new sidebar. With no activity, or if newInstance returns
     * null, a failure toast is shown.
     */
    public static void show(String url) {
        if (currentActivity != null) {
            if (!TextUtils.isEmpty(url)) {
                FloatBallSidebarFrameLayout.webUrl = url;
                if (currentBall != null) {
                    currentBall.refreshWebView();
                    return;
                }
            }
            if (currentBall != null) {
                currentBall = null;
            }
            currentBall = FloatBallSidebarFrameLayout.newInstance();
            if (currentBall != null) {
                currentBall.show(currentActivity);
                // While the sidebar is open, the float ball is hidden and flagged as not shown.
                InitUtil.isShowFloatBall = false;
                WyMiddle.hideFloatBall();
                return;
            }
        } else if (WyMiddle.mainActivity != null) {
            if (!TextUtils.isEmpty(url)) {
                FloatBallSidebarFrameLayout.webUrl = url;
                if (currentBall != null) {
                    currentBall.refreshWebView();
                    return;
                }
            }
            if (currentBall != null) {
                currentBall = null;
            }
            currentBall = FloatBallSidebarFrameLayout.newInstance();
            if (currentBall != null) {
                currentBall.show(WyMiddle.mainActivity);
                InitUtil.isShowFloatBall = false;
                WyMiddle.hideFloatBall();
                return;
            }
        }
        ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getId("wy_create_center_fail", "string")));
    }

    /**
     * Mirror of hide: passes false to setShown and shows the float ball again. Both do nothing
     * while no sidebar exists, and neither clears currentBall, unlike remove.
     */
    public static void restore() {
        if (currentBall != null) {
            currentBall.setShown(false);
            InitUtil.isShowFloatBall = true;
            WyMiddle.showFloatBall();
        }
    }

    /**
     * Shrinks the ball to the default size at x 0 and swaps in the hide-left image (configured
     * URL, stored preference or bundled drawable). rightText, the message side when left-docked,
     * is hidden.
     */
    private void hideToLeft() {
        String configString = getConfigString("sFloatHideLeftImageUrl", SdkConfig.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(configString)) {
            ImageLoader.loadImage(configString, this.floatIcon);
        } else {
            this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_hide_left", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = this.menuLayout.getLayoutParams();
        layoutParams.width = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_width", "dimen"));
        layoutParams.height = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_height", "dimen"));
        this.menuLayout.setLayoutParams(layoutParams);
        this.posX = 0;
        this.menuLayout.setX(this.posX);
        if (this.rightText.getVisibility() == View.VISIBLE) {
            this.rightText.setVisibility(View.GONE);
        }
    }

    private void hideToRight() {
        String configString = getConfigString("sFloatHideRightImageUrl", SdkConfig.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(configString)) {
            ImageLoader.loadImage(configString, this.floatIcon);
        } else {
            this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_hide_right", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = this.menuLayout.getLayoutParams();
        layoutParams.width = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_width", "dimen"));
        layoutParams.height = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_height", "dimen"));
        this.menuLayout.setLayoutParams(layoutParams);
        // Pins the ball's right edge to the root view's edge: a root width of 1080 and a default
        // width of 150 give posX 930.
        this.posX = getRootView().getWidth() - layoutParams.width;
        this.menuLayout.setX(this.posX);
        if (this.leftText.getVisibility() == View.VISIBLE) {
            this.leftText.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Starts left-docked, so the first auto-hide goes left.
        this.isLeftDocked = true;
        scheduleAutoHide();
    }

    /**
     * Docks at x 0 and keeps the right tip at the ball's top-right corner, pulled in by
     * redTipOffsetX. A tip that was showing on the left moves to the right, away from the wall.
     */
    private void snapLeft() {
        this.isLeftDocked = true;
        this.posX = 0;
        this.menuLayout.setX(this.posX);
        this.rightArrow.setX(this.posX + this.menuLayout.getWidth() - DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
        // Restarting the timer here gives the full delay after each release before the ball
        // shrinks.
        scheduleAutoHide();
        if (this.leftArrow.getVisibility() == View.VISIBLE) {
            this.leftArrow.setVisibility(View.INVISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void snapRight() {
        this.isLeftDocked = false;
        // Example: a screen width of 1080 and a ball width of 150 give posX 930. The left tip then
        // sits one tip-width left of 930, moved back by redTipOffsetX.
        this.posX = DeviceUtils.getScreenWidth() - this.menuLayout.getWidth();
        this.menuLayout.setX(this.posX);
        this.leftArrow.setX(this.posX - this.leftArrow.getWidth() + DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
        scheduleAutoHide();
        if (this.rightArrow.getVisibility() == View.VISIBLE) {
            this.rightArrow.setVisibility(View.INVISIBLE);
            this.leftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tears down the sidebar and clears currentBall, so the next show builds a new one, then shows
     * the float ball again.
     */
    public static void remove() {
        if (currentBall != null) {
            currentBall.onRemove();
            currentBall = null;
            InitUtil.isShowFloatBall = true;
            WyMiddle.showFloatBall();
        }
    }

    /** WyMiddle.analysisUrl opens a popup: the account centre closes, as a tap on the ball closes the popup. */
    public static void onPopupOpen() {
        remove();
    }

    public static void hide() {
        if (currentBall != null) {
            currentBall.setShown(true);
            InitUtil.isShowFloatBall = false;
            WyMiddle.hideFloatBall();
        }
    }

    protected void onClick() {
        // Any popup is removed on every click, even one that the throttle below ignores.
        WyMiddle.removePopup(false);
        if (this.canClick) {
            // An empty url keeps the old webUrl and, per show, always builds a new sidebar.
            show("");
            this.canClick = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingMagnetView.this.canClick = true;
                }
            }, ResourceUtils.getInteger(ResourceUtils.getId("wy_click_again_delay_duration", "integer")));
        }
    }

    public void onDetached() {
    }

    /**
     * Each call cancels the previous Timer (ending its thread) and makes a new one, so hideTimer
     * holds the only pending hide and touch-down cancels it. The task runs on the timer thread, so
     * the UI change is posted to the view. isNotifying is read when the task fires, so a
     * notification arriving before then keeps the ball expanded.
     */
    public void scheduleAutoHide() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
        this.hideTimer = new Timer();
        this.hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                FloatingMagnetView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!FloatingMagnetView.this.isNotifying) {
                            if (FloatingMagnetView.this.isLeftDocked) {
                                FloatingMagnetView.this.hideToLeft();
                            } else {
                                FloatingMagnetView.this.hideToRight();
                            }
                        }
                    }
                });
            }
        }, ResourceUtils.getInteger(ResourceUtils.getId("wy_hide_float_ball_delay", "integer")));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Example: a display height of 1080 and a ball height of 120
        // give posY 420, so the ball's bottom sits at mid-height. The right tip goes above the
        // ball, shifted by redTipOffsetY.
        if (!FloatBallSidebarFrameLayout.isShowing && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.isLeftDocked) {
            this.posY = (DeviceUtils.getDisplayHeight() / 2) - this.menuLayout.getHeight();
            this.menuLayout.setY(this.posY);
            this.rightArrow.setY(this.posY - this.rightArrow.getHeight() + DeviceUtils.dp2px(SdkConfig.redTipOffsetY));
        }
        // A right-docked ball is re-pinned to the new display width's right edge, its left tip one
        // tip-width left of it, pushed back by redTipOffsetX, as snapRight places it.
        if (!this.isLeftDocked) {
            this.menuLayout.setX(DeviceUtils.getDisplayWidth() - this.menuLayout.getWidth());
            this.leftArrow.setX(DeviceUtils.getDisplayWidth() - this.menuLayout.getWidth() - this.leftArrow.getWidth() + DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
        }
    }

    /**
     * Returning true for every event keeps move and up events coming after down.
     */
    private class TouchHandler implements OnTouchListener {
        private TouchHandler() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // A release within the touch slop counts as a click
                    if (Math.abs(rawX - FloatingMagnetView.this.downX) < ViewConfiguration.get(ResourceUtils.getContext()).getScaledTouchSlop() && Math.abs(rawY - FloatingMagnetView.this.downY) < ViewConfiguration.get(ResourceUtils.getContext()).getScaledTouchSlop()) {
                        FloatingMagnetView.this.onClick();
                        // A "show_once" tip is cleared by the click that opens the sidebar:
                        // notifying ends, the hide countdown restarts and both tips are hidden.
                        if (FloatingMagnetView.this.notifyMode.equals("show_once")) {
                            FloatingMagnetView.this.isNotifying = false;
                            FloatingMagnetView.this.scheduleAutoHide();
                            if (FloatingMagnetView.this.leftArrow.getVisibility() == View.VISIBLE) {
                                FloatingMagnetView.this.leftArrow.setVisibility(View.INVISIBLE);
                            }
                            if (FloatingMagnetView.this.rightArrow.getVisibility() == View.VISIBLE) {
                                FloatingMagnetView.this.rightArrow.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Snaps by the ball's centre. With a screen width of 1080 and a ball width of
                    // 150, posX 400 gives a centre of 475, under 540, so the ball goes left; posX
                    // 500 gives 575, so it goes right. This also runs after a click.
                    if (FloatingMagnetView.this.posX + (FloatingMagnetView.this.menuLayout.getWidth() / 2) > DeviceUtils.getScreenWidth() / 2) {
                        FloatingMagnetView.this.snapRight();
                    } else {
                        FloatingMagnetView.this.snapLeft();
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // Move: centres the ball on the finger with the same vertical clamps as down.
                    // Both tips are then carried along at the ball's top corners, offset by
                    // redTipOffsetX and redTipOffsetY.
                    FloatingMagnetView.this.posX = rawX - (FloatingMagnetView.this.menuLayout.getWidth() / 2);
                    FloatingMagnetView.this.posY = rawY - (FloatingMagnetView.this.menuLayout.getHeight() / 2);
                    if (rawY < FloatingMagnetView.this.menuLayout.getHeight() / 2) {
                        FloatingMagnetView.this.posY = 0;
                    }
                    if (rawY > DeviceUtils.getScreenHeight() - FloatingMagnetView.this.menuLayout.getHeight()) {
                        FloatingMagnetView.this.posY = DeviceUtils.getScreenHeight() - FloatingMagnetView.this.menuLayout.getHeight();
                    }
                    FloatingMagnetView.this.menuLayout.setX(FloatingMagnetView.this.posX);
                    FloatingMagnetView.this.menuLayout.setY(FloatingMagnetView.this.posY);
                    FloatingMagnetView.this.leftArrow.setX(FloatingMagnetView.this.posX - FloatingMagnetView.this.leftArrow.getWidth() + DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
                    FloatingMagnetView.this.leftArrow.setY(FloatingMagnetView.this.posY - FloatingMagnetView.this.leftArrow.getHeight() + DeviceUtils.dp2px(SdkConfig.redTipOffsetY));
                    FloatingMagnetView.this.rightArrow.setX(FloatingMagnetView.this.posX + FloatingMagnetView.this.menuLayout.getWidth() - DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
                    FloatingMagnetView.this.rightArrow.setY(FloatingMagnetView.this.posY - FloatingMagnetView.this.rightArrow.getHeight() + DeviceUtils.dp2px(SdkConfig.redTipOffsetY));
                }
            } else {
                // Down: records the raw touch point, restores the full icon and default size and
                // hides both message texts, so a shrunk or message-widened ball becomes a plain
                // ball again.
                FloatingMagnetView.this.downX = (int) motionEvent.getRawX();
                FloatingMagnetView.this.downY = (int) motionEvent.getRawY();
                String floatImageUrl = FloatingMagnetView.this.getConfigString("sFloatImageUrl", SdkConfig.floatImageUrl);
                if (!TextUtils.isEmpty(floatImageUrl)) {
                    ImageLoader.loadImage(floatImageUrl, FloatingMagnetView.this.floatIcon);
                } else {
                    FloatingMagnetView.this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_float_whale", "drawable"));
                }
                if (FloatingMagnetView.this.leftText.getVisibility() == View.VISIBLE) {
                    FloatingMagnetView.this.leftText.setVisibility(View.GONE);
                }
                if (FloatingMagnetView.this.rightText.getVisibility() == View.VISIBLE) {
                    FloatingMagnetView.this.rightText.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams layoutParams = FloatingMagnetView.this.menuLayout.getLayoutParams();
                layoutParams.width = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_width", "dimen"));
                layoutParams.height = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_height", "dimen"));
                FloatingMagnetView.this.menuLayout.setLayoutParams(layoutParams);
                // posX and posY are centred on the finger but not applied until a move. Up uses
                // posX to pick the side, so a tap without movement snaps to the half of the screen
                // it landed on.
                FloatingMagnetView.this.posX = FloatingMagnetView.this.downX - (FloatingMagnetView.this.menuLayout.getWidth() / 2);
                FloatingMagnetView.this.posY = FloatingMagnetView.this.downY - (FloatingMagnetView.this.menuLayout.getHeight() / 2);
                // Clamp example with a ball height of 120 and a screen height of 1920: downY 40
                // (under 60) gives posY 0, and downY 1850 (over 1800) gives posY 1800.
                if (FloatingMagnetView.this.downY < FloatingMagnetView.this.menuLayout.getHeight() / 2) {
                    FloatingMagnetView.this.posY = 0;
                }
                if (FloatingMagnetView.this.downY > DeviceUtils.getScreenHeight() - FloatingMagnetView.this.menuLayout.getHeight()) {
                    FloatingMagnetView.this.posY = DeviceUtils.getScreenHeight() - FloatingMagnetView.this.menuLayout.getHeight();
                }
                // Stops the pending shrink while the finger is down. hideTimer is never null here
                // because the constructor's initView scheduled one, and cancel does not clear the
                // field.
                FloatingMagnetView.this.hideTimer.cancel();
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false lets touches outside menuLayout fall through this full-screen frame to
        // the views beneath it.
        return false;
    }

    /**
     * Widens the ball to show the message beside the icon, on the side away from the wall. It also
     * sets isNotifying, so the auto-hide leaves the ball expanded until a "hide" mode or a
     * "show_once" click clears the flag.
     */
    public void setNotificationImWithMessage(String message) {
        ViewGroup.LayoutParams layoutParams = this.menuLayout.getLayoutParams();
        this.isNotifying = true;
        String floatImageUrl = getConfigString("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(floatImageUrl)) {
            ImageLoader.loadImage(floatImageUrl, this.floatIcon);
        } else {
            this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_float_whale", "drawable"));
        }
        TextView messageText;
        if (this.isLeftDocked) {
            this.rightText.setText(message);
            // An UNSPECIFIED measure lets the text report its natural width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.rightText.measure(widthSpec, heightSpec);
            this.floatIcon.measure(widthSpec, heightSpec);
            // The width is the text's natural width plus 50dp and 10dp: at density 2, a 200px text
            // gives 200 + 100 + 20 = 320.
            layoutParams.width = this.rightText.getMeasuredWidth() + DeviceUtils.dp2px(50) + DeviceUtils.dp2px(10);
            layoutParams.height = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_height", "dimen"));
            this.menuLayout.setLayoutParams(layoutParams);
            // A text that is already showing keeps its visibility; only its text and the ball's
            // size were updated.
            if (this.rightText.getVisibility() != View.GONE) {
                return;
            }
            messageText = this.rightText;
        } else {
            this.leftText.setText(message);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.leftText.measure(widthSpec, heightSpec);
            this.floatIcon.measure(widthSpec, heightSpec);
            layoutParams.width = this.leftText.getMeasuredWidth() + DeviceUtils.dp2px(50) + DeviceUtils.dp2px(10);
            layoutParams.height = (int) ResourceUtils.getDimension(ResourceUtils.getId("wy_uer_center_default_height", "dimen"));
            this.menuLayout.setLayoutParams(layoutParams);
            // Keeps the right edge on the root view's edge: a root width of 1080 and a width of
            // 320 give posX 760.
            this.posX = getRootView().getWidth() - layoutParams.width;
            this.menuLayout.setX(this.posX);
            this.leftArrow.setX(this.posX - this.menuLayout.getWidth() / 2 + DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
            this.rightArrow.setX(getRootView().getWidth() - DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
            if (this.leftText.getVisibility() != View.GONE) {
                return;
            }
            messageText = this.leftText;
        }
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * mode must not be null. "show" and "show_once" reveal a tip, "hide" clears it,
     * and other values only set isNotifying. An empty mode keeps the previous notifyMode but
     * matches no branch. A non-empty url becomes the URL for the next show().
     */
    public void setNotificationImWithRedView(String mode, String url) {
        if (!TextUtils.isEmpty(mode)) {
            this.notifyMode = mode;
        }
        if (!TextUtils.isEmpty(url)) {
            FloatBallSidebarFrameLayout.webUrl = url;
        }
        this.isNotifying = true;
        if (mode.equals("show") || mode.equals("show_once")) {
            String floatImageUrl = getConfigString("sFloatImageUrl", SdkConfig.floatImageUrl);
            if (!TextUtils.isEmpty(floatImageUrl)) {
                ImageLoader.loadImage(floatImageUrl, this.floatIcon);
            } else {
                this.floatIcon.setImageResource(ResourceUtils.getId("wy_iv_float_whale", "drawable"));
            }
            if (this.isLeftDocked) {
                // The right tip is only revealed from INVISIBLE, and is placed at the ball's
                // current top-right corner.
                if (this.rightArrow.getVisibility() != View.INVISIBLE) {
                    return;
                }
                float offset = DeviceUtils.dp2px(SdkConfig.redTipOffsetX);
                float x = this.menuLayout.getX();
                float y = this.menuLayout.getY();
                this.rightArrow.setX((x + this.menuLayout.getWidth()) - offset);
                this.rightArrow.setY(y - this.rightArrow.getHeight() + DeviceUtils.dp2px(SdkConfig.redTipOffsetY));
                this.rightArrow.setVisibility(View.VISIBLE);
            } else if (this.leftArrow.getVisibility() != View.INVISIBLE) {
            } else {
                float x = this.menuLayout.getX();
                float y = this.menuLayout.getY();
                this.leftArrow.setX(x - this.leftArrow.getWidth() + DeviceUtils.dp2px(SdkConfig.redTipOffsetX));
                this.leftArrow.setY(y - this.leftArrow.getHeight() + DeviceUtils.dp2px(SdkConfig.redTipOffsetY));
                this.leftArrow.setVisibility(View.VISIBLE);
            }
        } else if (mode.equals("hide")) {
            this.isNotifying = false;
            scheduleAutoHide();
            if (this.isLeftDocked) {
                if (this.rightArrow.getVisibility() != View.VISIBLE) {
                    return;
                }
                this.rightArrow.setVisibility(View.INVISIBLE);
            } else if (this.leftArrow.getVisibility() != View.VISIBLE) {
            } else {
                this.leftArrow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
