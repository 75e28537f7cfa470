/*
 * Holds the init request's app, device and sdk blocks and a timestamp. Unlike ReqBoostSendBody,
 * its device block is the init-specific ReqInitDevice rather than the shared ReqBodyDevice.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

/**
 * Body of the init request.
 */
public class ReqInitBody {
    private ReqBodyApp app;
    private ReqInitDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqInitDevice device) {
        this.device = device;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
