/*
 * Reports two string lists, app_list and sys_list, together with the app, device and sdk sections
 * and a timestamp, all filled through setters.
 */
package com.lorlenix.sdk.net.req.ReqSendApl;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;
import java.util.List;

/**
 * Body of the installed-app list report.
 */
public class ReqSendAplBody {
    /**
     * The setters keep the lists passed in rather than copies, so a list changed after it is set
     * changes what this body holds; a null list stays null.
     */
    private List<String> app_list;
    private List<String> sys_list;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setApp_list(List<String> app_list) {
        this.app_list = app_list;
    }

    public void setSys_list(List<String> sys_list) {
        this.sys_list = sys_list;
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
