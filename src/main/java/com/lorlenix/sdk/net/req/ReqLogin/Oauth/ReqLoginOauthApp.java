package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

/**
 * The provider app id of a third-party sign-in.
 */
public class ReqLoginOauthApp {
    private String id;

    public ReqLoginOauthApp(String id) {
        this.id = id;
    }
}
