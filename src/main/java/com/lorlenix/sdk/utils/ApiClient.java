package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.io.reactivex.disposables.Disposables;
import com.lorlenix.okhttp3.Call;
import com.lorlenix.okhttp3.Callback;
import com.lorlenix.okhttp3.MediaType;
import com.lorlenix.okhttp3.OkHttpClient;
import com.lorlenix.okhttp3.Request;
import com.lorlenix.okhttp3.RequestBody;
import com.lorlenix.okhttp3.Response;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.base.SdkConfig;

import java.io.IOException;

/**
 * Posts the JSON bodies built by RequestJsonBuilder to the SDK's backend and hands the answer to
 * the observer on the main thread: onSubscribe, then onNext and onComplete, or onError when the
 * server can't be reached or answers with an HTTP error. The base URL is the string resource
 * wy_api_base_url, which a game may override with its own.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile ApiClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Role report.
     */
    public void post(String json, Observer<ResponseBody> observer) {
        post("role", json, observer);
    }

    /**
     * Every kind of login (visitor, account, token check, phone code, third party): the body tells
     * the kind, so loginType is not sent again.
     */
    public void request(String json, String loginType, Observer<ResponseBody> observer) {
        post("login", json, observer);
    }

    public void requestPay(String json, Observer<ResponseBody> observer) {
        post("order/create", json, observer);
    }

    public void sendSmsCode(String json, Observer<ResponseBody> observer) {
        post("sms/send", json, observer);
    }

    public void bindPhone(String json, Observer<ResponseBody> observer) {
        post("phone/bind", json, observer);
    }

    public void realNameAuth(String json, Observer<ResponseBody> observer) {
        post("realname", json, observer);
    }

    public void queryOrder(String json, Observer<ResponseBody> observer) {
        post("order/check", json, observer);
    }

    /**
     * Google purchase check.
     */
    public void requestCheckOrder(String json, Observer<ResponseBody> observer) {
        post("order/google", json, observer);
    }

    /**
     * Third-party account bind, sent to the bind server: SdkConfig.fbBindBaseUrl, else the one
     * stored under "BaseUrlFbBind".
     */
    public void requestBind(String json, Observer<ResponseBody> observer) {
        String base = TextUtils.isEmpty(SdkConfig.fbBindBaseUrl)
                ? SpUtils.getInstance().getString("BaseUrlFbBind") : SdkConfig.fbBindBaseUrl;
        send(base + "oauth/bind", json, observer);
    }

    /**
     * Posts json to path under the base URL ("init", "subscribe", "register", "password/change",
     * "password/reset", "report/adjust", ...). observer may be null when nobody reads the answer.
     */
    public void post(String path, String json, Observer<ResponseBody> observer) {
        send(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_api_base_url", "string")) + path, json, observer);
    }

    private void send(String url, String json, Observer<ResponseBody> observer) {
        Call call = client.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
        Disposable disposable = Disposables.fromAction(call::cancel);
        deliver(observer, disposable, () -> observer.onSubscribe(disposable));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(observer, disposable, () -> observer.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + url);
                    }
                    // Read here, off the main thread; the observer gets the text in memory.
                    ResponseBody answer = ResponseBody.create(body.contentType(), body.string());
                    deliver(observer, disposable, () -> {
                        observer.onNext(answer);
                        observer.onComplete();
                    });
                } catch (IOException e) {
                    deliver(observer, disposable, () -> observer.onError(e));
                }
            }
        });
    }

    private void deliver(Observer<ResponseBody> observer, Disposable disposable, Runnable event) {
        if (observer == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!disposable.isDisposed()) {
                event.run();
            }
        });
    }
}
