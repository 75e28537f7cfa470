/*
 * Carries only the user section and a timestamp, both set through setters and never read back
 * here.
 */
package com.lorlenix.sdk.net.req.ReqSubscribe;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the push subscribe request.
 */
public class ReqSubscribeBody {
    private ReqBodyUser user;
    private String timestamp;

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
