package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

/**
 * A third-party sign-in: the provider app, the provider user and the provider type.
 */
public class ReqLoginOauth {
    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;
    private String type;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String type) {
        this.app = app;
        this.user = user;
        this.type = type;
    }
}
