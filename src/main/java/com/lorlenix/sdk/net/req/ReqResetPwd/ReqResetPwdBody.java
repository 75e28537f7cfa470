/*
 * Holds what a password reset by phone needs: dial code, mobile number, the SMS code received and
 * the new password, plus the app, device and sdk sections and a timestamp.
 */
package com.lorlenix.sdk.net.req.ReqResetPwd;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

/**
 * Body of the reset-password request.
 */
public class ReqResetPwdBody {
    /**
     * dial_code and mobile stay separate strings; nothing joins them.
     */
    private String dial_code;
    private String mobile;
    /**
     * sms_code and new_password are stored as given, with no format or length check.
     */
    private String sms_code;
    private String new_password;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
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
