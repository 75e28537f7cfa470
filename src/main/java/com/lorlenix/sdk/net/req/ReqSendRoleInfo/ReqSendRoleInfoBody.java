/*
 * Wraps a role and the user it belongs to, with a timestamp; role and user can be read back
 * through getters, while timestamp can only be set.
 */
package com.lorlenix.sdk.net.req.ReqSendRoleInfo;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the role report.
 */
public class ReqSendRoleInfoBody {
    private ReqSendRoleInfo role;
    private ReqBodyUser user;
    private String timestamp;

    public ReqSendRoleInfo getRole() {
        return this.role;
    }

    public ReqBodyUser getUser() {
        return this.user;
    }

    public void setRole(ReqSendRoleInfo role) {
        this.role = role;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
