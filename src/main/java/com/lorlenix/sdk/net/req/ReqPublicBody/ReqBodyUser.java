package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * The user section of a request body: the user id and login token.
 */
public class ReqBodyUser {
    private String id;
    private String token;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
