package com.lorlenix.sdk.api.info;

/**
 * A login handed to the game. actions lists the steps the server asks for next ("mobile",
 * "real_name", ... joined by "&"); the binds are "1" when bound.
 */
public class WyUserInfo {
    private final String uid;
    private final String token;
    private final String actions;
    private final String fbBind;
    private final String fbUserId;
    private final String fbToken;
    private final String mobileBind;

    public WyUserInfo(String uid, String token, String actions, String fbBind, String fbUserId, String fbToken, String mobileBind) {
        this.uid = uid;
        this.token = token;
        this.actions = actions;
        this.fbBind = fbBind;
        this.fbUserId = fbUserId;
        this.fbToken = fbToken;
        this.mobileBind = mobileBind;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getActions() {
        return actions;
    }

    public String getFbBind() {
        return fbBind;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getMobileBind() {
        return mobileBind;
    }
}
