/*
 * Posts to the in-process Backend through ApiClient and checks which WyObserver callbacks arrive,
 * in what order and on which thread. Each test posts, then lets its Recorder poll until the
 * expected number of events has arrived, idling the main looper in between so callbacks posted
 * there can run.
 */
package com.lorlenix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.backend.Backend;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitBody;
import com.lorlenix.sdk.ui.ActivityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** Records each call and whether it ran on the main thread. */
    private static class Recorder extends WyObserver<ResponseBody> {
        /**
         * Each entry carries " off main" when its callback ran on another thread, so the list
         * comparisons also check the thread.
         */
        final List<String> events = new ArrayList<>();
        ResultInitBody answer;

        private void record(String event) {
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override
        public void onSubscribe(Disposable d) {
            record("subscribe");
        }

        @Override
        public void onNext(ResponseBody value) {
            // The parent handles the value first; getBody then reads the parsed init answer from
            // it.
            super.onNext(value);
            answer = getBody(ResultInitBody.class);
            record("next");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            record("error");
        }

        @Override
        public void onComplete() {
            record("complete");
        }

        void await(int count) throws InterruptedException {
            // Gives up after 250 rounds of 20 ms, about five seconds, and the list assertion
            // reports whatever arrived.
            for (int i = 0; i < 250 && events.size() < count; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // What WySDK.onCreate does with the game's Activity.
        ActivityTracker.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get());
        // Started after the Activity is attached; tearDown's stop also clears everything Backend
        // holds.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void answerReachesTheObserverOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        ApiClient.getInstance().post("init", "{\"app\":{\"id\":\"" + Backend.APP_ID + "\"}}", recorder);
        recorder.await(3);

        assertEquals(List.of("subscribe", "next", "complete"), recorder.events);
        assertEquals("ok", recorder.answer.getStatus());
        // The environment value is the one Backend's init puts in its config for the known app id.
        assertEquals("test", recorder.answer.getConfig().get("environment").getAsString());
    }

    @Test
    public void unknownPathAndServerDownGiveOnError() throws Exception {
        Recorder unknown = new Recorder();
        // Backend answers an unknown path with 404, which reaches onError and never onComplete.
        ApiClient.getInstance().post("no/such/path", "{}", unknown);
        unknown.await(2);
        assertEquals(List.of("subscribe", "error"), unknown.events);

        // With the server stopped, the connection itself fails and ends in the same
        // subscribe-then-error sequence.
        Backend.stop();
        Recorder down = new Recorder();
        ApiClient.getInstance().post("init", "{}", down);
        down.await(2);
        assertEquals(List.of("subscribe", "error"), down.events);
    }
}
