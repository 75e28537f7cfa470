/*
 * Holds the username and password of a new account, plus the app, device and sdk sections and a
 * timestamp; each setter stores its value as given.
 */
package com.lorlenix.sdk.net.req.ReqRegister;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

/**
 * Body of the account register request.
 */
public class ReqRegisterBody {
    private String username;
    /**
     * The password is held as the plain string passed in; nothing here hashes or checks it.
     */
    private String password;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
