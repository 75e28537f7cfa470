/*
 * Receives server pushes over MQTT after login. subscribe posts to the server, and an "ok" answer
 * with topics leads to connect, which on the single worker thread closes any earlier client, opens
 * a new one to SdkConfig.mqttBroker and subscribes. unsub, resubscribe and disconnect queue on the
 * same thread, so client is only used there and jobs run in the order they were called. topics and
 * listening are set on the calling thread before each job runs. Incoming messages pass the
 * listening check twice, on the Paho thread and again on the main thread, before show parses the
 * JSON and dispatches on its type.
 */
package com.lorlenix.sdk.subscribe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestJsonBuilder;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 推送: after login, one MQTT connection to the broker that the init answer names
 * (SdkConfig.mqttBroker), subscribed to the topics the server's subscribe answer lists. Each
 * message is a JSON object whose "type" picks what it shows: "marquee", "popup", "dialog" or
 * "notice" (README). Broker work runs in order on one background thread; messages are shown on
 * the main thread.
 */
public class WyMqttService implements MqttCallback {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile WyMqttService instance;
    /**
     * A single thread runs every broker job in queue order, so a connect queued before an unsub
     * always finishes first and client needs no lock; it is a daemon, so it never keeps the
     * process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wy-mqtt");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside worker jobs; null before the first connect and after close.
     */
    private MqttClient client;
    /**
     * The last topic list given to connect; unsub and resubscribe copy it at call time, and
     * disconnect clears it.
     */
    private String[] topics;
    // False while the app is in the background or logged out: messages are then dropped.
    private volatile boolean listening;

    public static WyMqttService getInstance() {
        if (instance == null) {
            synchronized (WyMqttService.class) {
                if (instance == null) {
                    instance = new WyMqttService();
                }
            }
        }
        return instance;
    }

    /**
     * The subscribe answer: the user's topics.
     */
    private static class ResultSubscribeBody extends ResultPublicBody {
        /**
         * Filled from the answer; a missing list leaves it null, which subscribe treats as a
         * refusal.
         */
        private List<String> topics;
    }

    /**
     * Tells the server that the user subscribes; once it answers "ok", connects and subscribes.
     */
    public static void subscribe(String uid, String token) {
        ApiClient.getInstance().post("subscribe", RequestJsonBuilder.getInstance().createSubscribeJson(uid, token),
                new WyObserver<ResponseBody>("subscribe ") {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        super.onNext(value);
                        ResultSubscribeBody body = getBody(ResultSubscribeBody.class);
                        // All three must hold to connect; an "ok" answer without topics also goes
                        // to the error log, with whatever errmsg it carries.
                        if (body != null && "ok".equals(body.getStatus()) && body.topics != null)
                            getInstance().connect(body.topics.toArray(new String[0]));
                        else
                            LogUtils.logError("subscribe refused: " + (body == null ? "" : body.getErrmsg()));
                    }
                });
    }

    private void connect(final String[] userTopics) {
        // Set before the job is queued, so an unsub called right after sees these topics and turns
        // listening off again.
        topics = userTopics;
        listening = true;
        // Read now rather than inside the job, so the job uses the broker known at call time.
        final String server = SdkConfig.mqttBroker;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops the client of an earlier connect, so a second subscribe leaves one
                    // connection, not two.
                    close();
                    client = new MqttClient(server, MqttClient.generateClientId(), new MemoryPersistence());
                    // The callback is set before connect so no message of the new session arrives
                    // without a handler.
                    client.setCallback(WyMqttService.this);
                    client.connect();
                    client.subscribe(userTopics);
                } catch (Exception e) {
                    // On failure client can stay set but unconnected; unsub and resubscribe then
                    // skip it, and the next connect or disconnect closes it.
                    LogUtils.logError("mqtt connect " + server + ": " + e);
                }
            }
        });
    }

    /**
     * The app went to the background: leave the topic until resubscribe.
     */
    public void unsub() {
        // Cleared at once, before the queued unsubscribe runs, so messages arriving in between are
        // already dropped.
        listening = false;
        final String[] userTopics = topics;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected() && userTopics != null)
                        client.unsubscribe(userTopics);
                } catch (Exception e) {
                    LogUtils.logError("mqtt unsubscribe: " + e);
                }
            }
        });
    }

    /**
     * Back in the foreground: subscribe to the user's topics again.
     */
    public void resubscribe() {
        final String[] userTopics = topics;
        // No topics means never subscribed or disconnected since; listening then stays false.
        if (userTopics == null)
            return;
        listening = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a connected client is resubscribed; a lost connection is not reopened
                    // here.
                    if (client != null && client.isConnected())
                        client.subscribe(userTopics);
                } catch (Exception e) {
                    LogUtils.logError("mqtt subscribe: " + e);
                }
            }
        });
    }

    public void disconnect() {
        listening = false;
        topics = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void close() {
        if (client == null)
            return;
        try {
            if (client.isConnected())
                client.disconnect();
            client.close();
        } catch (Exception e) {
            LogUtils.logError("mqtt disconnect: " + e);
        }
        // Reached even when disconnect or close threw, so the next connect always starts from a
        // new client.
        client = null;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs on the Paho client's thread; dropping here saves the decode and the post.
        if (!listening)
            return;
        final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because an unsub or disconnect may have run between the post and
                // this run.
                if (listening)
                    show(text);
            }
        });
    }

    private void show(String text) {
        try {
            // Only this constructor can throw JSONException; the opt getters give "", false or 0
            // for missing keys unless a default is passed, as isPlay defaults to true.
            JSONObject message = new JSONObject(text);
            // Null when no activity is tracked; it is passed on as is.
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            switch (message.optString("type")) {
                case "marquee":
                    WyMiddle.initMarquee(activity, message.optString("text"), message.optString("repetitionNumber"),
                            message.optString("backgroundColor"), message.optString("fontColor"),
                            message.optString("fontSize"), message.optString("fontBold"), message.optString("topMargin"),
                            message.optString("bottomMargin"), message.optBoolean("isPlay", true),
                            message.optString("scrollDegreeInt"), message.optString("scrollDirection"));
                    break;
                case "popup":
                    WyMiddle.analysisUrl(message.optString("url"));
                    break;
                case "dialog":
                    // width and height arrive in dp and are converted to pixels; a missing key
                    // gives 0.
                    WyMiddle.initPopupDialogFrame(activity, DeviceUtils.dp2px(message.optInt("width")),
                            DeviceUtils.dp2px(message.optInt("height")), message.optString("pageUrl"),
                            message.optBoolean("isNative"), message.optBoolean("isGravity"),
                            message.optBoolean("isShowCloseBtn", true), message.optString("rollingTimes"),
                            message.optString("btnPosition"), new CallBackListener<String>() {
                                @Override
                                public void onSuccess(String pageUrl) {
                                    WyMiddle.removePopupDialog();
                                }

                                @Override
                                public void onFail(String msg) {
                                    WyMiddle.removePopupDialog();
                                }
                            });
                    break;
                case "notice":
                    WySDK.floatBallNotification(message.optString("title"), message.optString("content"));
                    break;
                default:
                    LogUtils.logError("push of unknown type: " + text);
            }
        } catch (JSONException e) {
            LogUtils.logError("push message " + text + ": " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only logged: nothing here reconnects, and topics stay set, so a later resubscribe finds
        // the client disconnected and does nothing.
        LogUtils.logError("mqtt connection lost: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
