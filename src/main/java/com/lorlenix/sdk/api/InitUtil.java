package com.lorlenix.sdk.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitBody;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLoginConfig;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetManager;
import com.lorlenix.sdk.ui.floatball.TestEnv.FloatTestFrameManager;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Runs the SDK init request, fills SdkConfig from the answer and reports through
 * WyMiddle.sInitCallbackListener, which moves the init state to 2 on success and back to 0 on
 * failure.
 */
public class InitUtil {
    /**
     * False while a login, pay or popup view covers the float ball.
     */
    public static boolean isShowFloatBall = true;
    private static final InitUtil sInstance = new InitUtil();

    public static InitUtil getsInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity) {
        WyMiddle.setInitState(1);
        ApiClient.getInstance().post("init", RequestJsonBuilder.getInstance().createInitJson(), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultInitBody body = getBody(ResultInitBody.class);
                if (body == null || !"ok".equals(body.getStatus())) {
                    WyMiddle.sInitCallbackListener.onFail(body == null ? getString("wy_net_work_error") : body.getErrmsg());
                    return;
                }
                applyConfig(body.getConfig());
                applyLogin(body.getLogin());
                SdkConfig.initSuccess = true;
                WyMiddle.sInitCallbackListener.onSuccess(getString("wy_init_success"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WyMiddle.sInitCallbackListener.onFail(getString("wy_net_work_error") + ",msg:" + e);
            }
        });
    }

    /**
     * The float ball and the test frame live in the content view of the Activity in front.
     */
    public void initOnResume(Activity activity) {
        FloatingMagnetManager.getInstance().attachToActivity(activity);
        FloatTestFrameManager.getInstance().attachToActivity(activity);
    }

    /**
     * Nothing to release: the float ball and the test frame move to the next resumed Activity.
     */
    public void initOnStop() {
    }

    private static String getString(String name) {
        return ResourceUtils.getString(ResourceUtils.getIdentifier(name, "string"));
    }

    /**
     * Sets each SdkConfig field named in config to its value; a name SdkConfig lacks is logged.
     */
    private static void applyConfig(JsonObject config) {
        if (config == null) {
            return;
        }
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            try {
                Field field = SdkConfig.class.getField(entry.getKey());
                field.set(null, gson.fromJson(entry.getValue(), field.getGenericType()));
            } catch (Exception e) {
                LogUtils.logError("init config " + entry.getKey() + ": " + e);
            }
        }
    }

    private static void applyLogin(ResultInitSkinLogin login) {
        if (login == null) {
            return;
        }
        applyLoginOption("account", login.getRegister());
        applyLoginOption("guest", login.getGuest());
        applyLoginOption("mobile", login.getMobile());
        applyLoginOption("facebook", login.getFacebook());
        applyLoginOption("google", login.getGoogle());
        applyLoginOption("line", login.getLine());
    }

    /**
     * An option fills SdkConfig's <name>LoginEnabled (status "1"), ...ImageUrl, ...Text and
     * ...TextColor.
     */
    private static void applyLoginOption(String name, ResultInitSkinLoginConfig option) {
        if (option == null) {
            return;
        }
        JsonObject values = new JsonObject();
        values.addProperty(name + "LoginEnabled", "1".equals(option.getStatus()));
        values.addProperty(name + "LoginImageUrl", option.getImage());
        if (option.getLabel() != null) {
            values.addProperty(name + "LoginText", option.getLabel().getText());
            values.addProperty(name + "LoginTextColor", option.getLabel().getColor());
        }
        applyConfig(values);
    }
}
