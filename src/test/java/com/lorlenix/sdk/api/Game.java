package com.lorlenix.sdk.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A game in a test: the backend stand-in, the game's Activity, and the SDK inited and logged in
 * the way a game does it.
 */
public final class Game {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;

    /** What a listener was called with. */
    public static final class Result<T> implements CallBackListener<T> {
        public T success;
        public String fail;

        @Override
        public void onSuccess(T value) {
            success = value;
        }

        @Override
        public void onFail(String message) {
            fail = message;
        }

        public boolean called() {
            return success != null || fail != null;
        }
    }

    /**
     * Starts the backend stand-in and the game's Activity, in a new process as far as the SDK's
     * process-wide state goes, with the storage permission already granted.
     */
    public Game() throws IOException {
        Backend.start();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** WySDK.init; returns once the init listener has succeeded. */
    public Game init() {
        Result<String> result = new Result<>();
        WySDK.init(Backend.APP_ID, "secret", activity, result);
        await(result::called);
        assertNull(result.fail);
        return this;
    }

    /** init, then the visitor login; returns the user the login listener got. */
    public WyUserInfo login() {
        init();
        Result<WyUserInfo> result = new Result<>();
        WySDK.login(activity, "1", "", "", "", result);
        await(result::called);
        assertNotNull(result.fail, result.success);
        return result.success;
    }

    /**
     * The Facebook screen the SDK opened for a result runs; its result comes back to the game's
     * Activity, which hands it to WySDK. Returns the screen's result.
     */
    public Intent answerFacebook() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    /** The text of the SDK's string resource name. */
    public static String string(String name) {
        return ResourceUtils.getString(ResourceUtils.getIdentifier(name, "string"));
    }

    /**
     * The game closes: its Activity goes away, the backend stand-in forgets everything, and the
     * SDK's static state is left as a new process has it, for the tests that come next.
     */
    public void close() {
        controller.pause().stop().destroy();
        idle();
        Backend.stop();
        newProcess();
    }

    /** Runs the main looper, waiting a little for answers from other threads, until done. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Runs what the main looper has due, moving its clock on by 250 ms. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** The SDK's static state starts as in a new process (the tests share one). */
    private static void newProcess() {
        set(WyMiddle.class, "sIsLoginSuccess", false);
        set(WyMiddle.class, "sIsLogout", false);
        set(WyMiddle.class, "isClickLogin", false);
        WyMiddle.setInitState(0);
        WySDK.isForeground = true;
        LoginViewDialogFrame.isShowing = false;
        InitUtil.isShowFloatBall = true;
        set(ResourceUtils.class, "lastClickTime", 0L);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
