/*
 * Mutable holder for five values, each set and read through plain accessors with no validation:
 * dial code, mobile number and SMS code strings, a timestamp string, and a ReqBodyUser sub-object.
 */
package com.lorlenix.sdk.net.req.ReqBindPhone;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

public class ReqBindPhoneBody {
    /**
     * The dial code is held apart from the mobile number, so callers set both; nothing here joins
     * or checks them, and any unset field stays null.
     */
    private String dial_code;
    private String mobile;
    private String sms_code;
    private String timestamp;
    private ReqBodyUser user;

    public String getDial_code() {
        return this.dial_code;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getSms_code() {
        return this.sms_code;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public ReqBodyUser getUser() {
        return this.user;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser reqBodyUser) {
        this.user = reqBodyUser;
    }
}
