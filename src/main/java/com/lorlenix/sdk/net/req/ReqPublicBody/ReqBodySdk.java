/*
 * Describes the SDK build by platform, type, version and campaign; each setter stores its string
 * as given, and unset fields stay null.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * The sdk section of a request body.
 */
public class ReqBodySdk {
    private String platform;
    private String type;
    private String version;
    private String campaign;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
