package com.lorlenix.sdk.net.result.ResultInit;

import com.google.gson.JsonObject;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The init answer: config holds SdkConfig values under the SdkConfig field names (environment,
 * mqttEnabled, floatImageUrl, ...), login the options of the first login page.
 */
public class ResultInitBody extends ResultPublicBody {
    private JsonObject config;
    private ResultInitSkinLogin login;

    public JsonObject getConfig() {
        return config;
    }

    public ResultInitSkinLogin getLogin() {
        return login;
    }
}
