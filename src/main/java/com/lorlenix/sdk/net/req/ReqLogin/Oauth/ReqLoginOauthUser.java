package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

/**
 * The provider user id and its access or id token.
 */
public class ReqLoginOauthUser {
    private String uid;
    private String token;

    public ReqLoginOauthUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
