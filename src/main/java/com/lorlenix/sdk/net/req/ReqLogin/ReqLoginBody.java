/*
 * Holds the parts of a login request, filled one by one through setters; nothing in the class
 * reads them back, and any field never set stays null.
 */
package com.lorlenix.sdk.net.req.ReqLogin;

import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of every login request; which fields are set tells the kind of login.
 */
public class ReqLoginBody {
    /**
     * Set only for a third-party sign-in, where one object carries the provider app, user and type
     * together.
     */
    private ReqLoginOauth oauth;
    private ReqBodyUser user;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;
    /**
     * Each setter stores its string as given, with no check for empty, null or malformed text.
     */
    private String username;
    private String password;
    /**
     * dial_code, mobile and sms_code stay three separate strings; nothing here joins or validates
     * them.
     */
    private String dial_code;
    private String mobile;
    private String sms_code;
    /**
     * This token is separate from the token inside the user section; both can be set at once, and
     * the class does not choose between them.
     */
    private String token;

    public void setOauth(ReqLoginOauth oauth) {
        this.oauth = oauth;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
