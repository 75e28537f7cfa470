package com.lorlenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.lorlenix.backend.Backend;
import com.lorlenix.example.ExampleGame;
import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The example game's Activity, which forwards its lifecycle to WySDK, with the backend stand-in running.
 * Each test class runs in a JVM of its own (surefire reuseForks=false); between the methods of one
 * class, the SDK's process-wide state is taken back to "not initialised, not logged in".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<ExampleGame> controller;
    protected ExampleGame game;
    /** What the callbacks of {@link #record} received, in order: "name ok: value" / "name fail: msg". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        Backend.start();
        // Granted, so init goes on without waiting for the permission dialog's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(ExampleGame.class).setup();
        game = controller.get();
    }

    @After
    public void endGame() throws Exception {
        WyMiddle.removeLoginView();
        WyMiddle.removePayActivity();
        WyMiddle.removePopup(true);
        WyMiddle.removeMarquee(true);
        WyMiddle.removePopupDialog();
        WyMiddle.removeFloatBall();
        WyMiddle.removeTestFrame();
        WyMqttService.getInstance().disconnect();
        idle();
        WyMiddle.setInitState(0);
        WyMiddle.isReturnGame = false;
        WyMiddle.wyOrderId = "";
        WySDK.isForeground = true;
        LoginViewDialogFrame.isShowing = false;
        InitUtil.isShowFloatBall = true;
        for (String flag : new String[]{"sIsLoginSuccess", "sIsLogout", "isClickLogin"}) {
            java.lang.reflect.Field field = WyMiddle.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // Each test's clock starts again, so a click time from an earlier test would count as a fast click.
        java.lang.reflect.Field click = ResourceUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0);
        Backend.stop();
    }

    /** A listener that writes what it receives into {@link #results}. */
    protected <T> CallBackListener<T> record(String name) {
        return new CallBackListener<T>() {
            @Override
            public void onSuccess(T value) {
                results.add(name + " ok: " + (value instanceof WyUserInfo ? ((WyUserInfo) value).getUid()
                        : value instanceof FbUserInfo ? ((FbUserInfo) value).getUid() : value));
            }

            @Override
            public void onFail(String message) {
                results.add(name + " fail: " + message);
            }
        };
    }

    /** Runs the main looper, letting the clock move, until done holds (answers come from OkHttp's threads). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; results so far: " + results);
        }
    }

    /** Waits until some callback named name has answered, and returns that answer. */
    protected String awaitResult(String name) throws InterruptedException {
        await(() -> results.stream().anyMatch(r -> r.startsWith(name + " ")));
        return results.stream().filter(r -> r.startsWith(name + " ")).reduce((a, b) -> b).get();
    }

    /** The text of the SDK's string resource name. */
    protected static String string(String name) {
        return ResourceUtils.getString(ResourceUtils.getIdentifier(name, "string"));
    }

    /**
     * The Facebook screen the SDK opened for a result runs; its result goes back to the game, which
     * hands it to WySDK. Returns the screen's result.
     */
    protected Intent answerFacebook() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** WySDK.init as the game calls it, until the init listener answers. */
    protected String init() throws InterruptedException {
        WySDK.init(Backend.APP_ID, "secret", game, record("init"));
        return awaitResult("init");
    }

    /** Init, then a visitor login without the dialog (type "1"); answers the login result. */
    protected String initAndLogin() throws InterruptedException {
        init();
        WySDK.login(game, "1", "", "", "", record("login"));
        return awaitResult("login");
    }
}
