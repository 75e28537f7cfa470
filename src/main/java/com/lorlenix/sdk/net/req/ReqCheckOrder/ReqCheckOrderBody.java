/*
 * Pairs the order to look up, which carries only its id, with the user block and a timestamp; a
 * part that is never set stays null.
 */
package com.lorlenix.sdk.net.req.ReqCheckOrder;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

/**
 * Body of the order status query.
 */
public class ReqCheckOrderBody {
    private ReqCheckOrder order;
    private ReqBodyUser user;
    private String timestamp;

    public void setOrder(ReqCheckOrder order) {
        this.order = order;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
