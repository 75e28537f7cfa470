/*
 * Mutable holder grouping an adjid string and a timestamp string with the shared app, device and
 * sdk sub-objects from the ReqPublicBody package. Each field has a plain getter and setter that
 * store and return the reference without copying or checking it.
 */
package com.lorlenix.sdk.net.req.ReqAdjustReport;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

public class ReqAdjustReportBody {
    private String adjid;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    /**
     * Kept as a String, so the caller decides its format; nothing here parses or fills it, and it
     * stays null until setTimestamp runs.
     */
    private String timestamp;

    public String getAdjid() {
        return this.adjid;
    }

    public ReqBodyApp getApp() {
        return this.app;
    }

    public ReqBodyDevice getDevice() {
        return this.device;
    }

    public ReqBodySdk getSdk() {
        return this.sdk;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setAdjid(String adjid) {
        this.adjid = adjid;
    }

    public void setApp(ReqBodyApp reqBodyApp) {
        this.app = reqBodyApp;
    }

    public void setDevice(ReqBodyDevice reqBodyDevice) {
        this.device = reqBodyDevice;
    }

    public void setSdk(ReqBodySdk reqBodySdk) {
        this.sdk = reqBodySdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
