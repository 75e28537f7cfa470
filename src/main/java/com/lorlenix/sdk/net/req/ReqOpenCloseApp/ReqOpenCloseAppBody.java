/*
 * Carries the lists of app open and close times, together with the shared app, device and sdk
 * sections and a timestamp, all set through setters.
 */
package com.lorlenix.sdk.net.req.ReqOpenCloseApp;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;
import java.util.List;

/**
 * Body of the app open/close time report.
 */
public class ReqOpenCloseAppBody {
    /**
     * setOpen and setClose keep the list passed in, not a copy, so later changes to that list show
     * up here.
     */
    private List<String> open;
    private List<String> close;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setOpen(List<String> open) {
        this.open = open;
    }

    public void setClose(List<String> close) {
        this.close = close;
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
