/*
 * Wraps one ad-view record with the user block and a timestamp string; each part is set separately
 * and stays null if never set.
 */
package com.lorlenix.sdk.net.req.ReqAdView;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the ad-view report.
 */
public class ReqAdViewBody {
    private ReqAdView adview;
    private ReqBodyUser user;
    private String timestamp;

    public void setAdview(ReqAdView adview) {
        this.adview = adview;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
