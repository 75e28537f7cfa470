package com.lorlenix.sdk.net.req.ReqCheckOrder;

/**
 * The order to look up.
 */
public class ReqCheckOrder {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
