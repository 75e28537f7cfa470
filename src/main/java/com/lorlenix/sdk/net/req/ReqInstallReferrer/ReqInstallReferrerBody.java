/*
 * Mutable holder for an install-referrer report. It carries the shared app, device and sdk
 * sub-objects, the referrer string, and install and click timestamps in client and server
 * variants. It also holds an instant-app flag, an install version and a request timestamp. Each
 * field has a plain getter and setter that keep the value or reference as given, with no parsing
 * or checks.
 */
package com.lorlenix.sdk.net.req.ReqInstallReferrer;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

public class ReqInstallReferrerBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    /**
     * The instant flag is a String rather than a boolean, so a caller picks its text form, such as
     * "true" or "1"; if unset, it stays null.
     */
    private String google_play_instant;
    /**
     * The four *_seconds fields are Strings named for second counts, and this class does no unit
     * conversion. A caller holding milliseconds must divide by 1000 first, so 5000 ms becomes "5".
     */
    private String install_begin_timestamp_seconds;
    /**
     * The server_seconds variants sit beside the client ones for both the install-begin and the
     * referrer-click moments; nothing here relates or orders the two.
     */
    private String install_begin_timestamp_server_seconds;
    private String install_referrer;
    private String install_version;
    private String referrer_click_timestamp_seconds;
    private String referrer_click_timestamp_server_seconds;
    private ReqBodySdk sdk;
    /**
     * timestamp is separate from the referrer timing fields above, and its name implies no unit.
     */
    private String timestamp;

    public ReqBodyApp getApp() {
        return this.app;
    }

    public ReqBodyDevice getDevice() {
        return this.device;
    }

    public String getGoogle_play_instant() {
        return this.google_play_instant;
    }

    public String getInstall_begin_timestamp_seconds() {
        return this.install_begin_timestamp_seconds;
    }

    public String getInstall_begin_timestamp_server_seconds() {
        return this.install_begin_timestamp_server_seconds;
    }

    public String getInstall_referrer() {
        return this.install_referrer;
    }

    public String getInstall_version() {
        return this.install_version;
    }

    public String getReferrer_click_timestamp_seconds() {
        return this.referrer_click_timestamp_seconds;
    }

    public String getReferrer_click_timestamp_server_seconds() {
        return this.referrer_click_timestamp_server_seconds;
    }

    public ReqBodySdk getSdk() {
        return this.sdk;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setApp(ReqBodyApp reqBodyApp) {
        this.app = reqBodyApp;
    }

    public void setDevice(ReqBodyDevice reqBodyDevice) {
        this.device = reqBodyDevice;
    }

    public void setGoogle_play_instant(String google_play_instant) {
        this.google_play_instant = google_play_instant;
    }

    public void setInstall_begin_timestamp_seconds(String install_begin_timestamp_seconds) {
        this.install_begin_timestamp_seconds = install_begin_timestamp_seconds;
    }

    public void setInstall_begin_timestamp_server_seconds(String install_begin_timestamp_server_seconds) {
        this.install_begin_timestamp_server_seconds = install_begin_timestamp_server_seconds;
    }

    public void setInstall_referrer(String install_referrer) {
        this.install_referrer = install_referrer;
    }

    public void setInstall_version(String install_version) {
        this.install_version = install_version;
    }

    public void setReferrer_click_timestamp_seconds(String referrer_click_timestamp_seconds) {
        this.referrer_click_timestamp_seconds = referrer_click_timestamp_seconds;
    }

    public void setReferrer_click_timestamp_server_seconds(String referrer_click_timestamp_server_seconds) {
        this.referrer_click_timestamp_server_seconds = referrer_click_timestamp_server_seconds;
    }

    public void setSdk(ReqBodySdk reqBodySdk) {
        this.sdk = reqBodySdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
