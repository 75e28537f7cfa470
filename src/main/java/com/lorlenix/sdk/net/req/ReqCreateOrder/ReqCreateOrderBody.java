/*
 * Wraps a ReqCreateOrder together with a timestamp string and a ReqBodyUser, holding the
 * references as set. The order object is shared, so later changes to it show through this body.
 */
package com.lorlenix.sdk.net.req.ReqCreateOrder;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

public class ReqCreateOrderBody {
    private ReqCreateOrder order;
    private String timestamp;
    private ReqBodyUser user;

    public ReqCreateOrder getOrder() {
        return this.order;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public ReqBodyUser getUser() {
        return this.user;
    }

    public void setOrder(ReqCreateOrder reqCreateOrder) {
        this.order = reqCreateOrder;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser reqBodyUser) {
        this.user = reqBodyUser;
    }
}
