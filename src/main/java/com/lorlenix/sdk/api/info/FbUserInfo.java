package com.lorlenix.sdk.api.info;

/**
 * The Facebook account bound to the current login (WySDK.fbBind).
 */
public class FbUserInfo {
    private final String uid;
    private final String token;

    public FbUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
