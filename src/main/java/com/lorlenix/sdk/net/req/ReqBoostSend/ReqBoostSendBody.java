/*
 * Combines the boost value with the shared app, device and sdk blocks and a timestamp string.
 * There are only setters, so the values are read back only through the fields themselves, and a
 * part that is never set stays null.
 */
package com.lorlenix.sdk.net.req.ReqBoostSend;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

/**
 * Body of the boost report.
 */
public class ReqBoostSendBody {
    private String boost;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setBoost(String boost) {
        this.boost = boost;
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
