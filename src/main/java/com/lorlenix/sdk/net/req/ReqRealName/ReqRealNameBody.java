/*
 * Pairs the real id and name to be checked with the user section and a timestamp; unlike the
 * login-side bodies it carries no app, device or sdk section.
 */
package com.lorlenix.sdk.net.req.ReqRealName;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the real-name check.
 */
public class ReqRealNameBody {
    private String real_id;
    private String real_name;
    private ReqBodyUser user;
    private String timestamp;

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
