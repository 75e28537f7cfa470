/*
 * Asks for an SMS code to the number given by dial_code and mobile, with a purpose string, the
 * app, device and sdk sections, and a timestamp.
 */
package com.lorlenix.sdk.net.req.ReqSmsCodeBody;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

/**
 * Body of the SMS code request.
 */
public class ReqSmsCodeBody {
    private String dial_code;
    private String mobile;
    /**
     * purpose is stored as given; this class puts no limit on which values it takes.
     */
    private String purpose;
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

    public void setPurpose(String purpose) {
        this.purpose = purpose;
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
