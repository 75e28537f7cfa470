/*
 * Holds the old and new password as given, together with the user block and a timestamp. This
 * class neither checks nor transforms the passwords, and any part that is never set stays null.
 */
package com.lorlenix.sdk.net.req.ReqChangePwd;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the change-password request.
 */
public class ReqChangePwdBody {
    private String old_password;
    private String new_password;
    private ReqBodyUser user;
    private String timestamp;

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
