/*
 * Read-only account fields of a login answer: every field is a string with a getter and no setter.
 */
package com.lorlenix.sdk.net.result.ResultLogin;

/**
 * The logged-in account; created is "1" for a new account, the binds are "1" when bound.
 */
public class ResultLoginUser {
    private String id;
    private String token;
    private String name;
    private String password;
    /**
     * mobile_bind, fb_bind and created are flag strings, so compare them with "1" as text, not as
     * numbers or booleans.
     */
    private String mobile_bind;
    private String fb_bind;
    private String created;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile_bind() {
        return mobile_bind;
    }

    public String getFb_bind() {
        return fb_bind;
    }

    public String getCreated() {
        return created;
    }
}
