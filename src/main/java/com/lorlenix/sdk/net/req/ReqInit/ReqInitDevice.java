package com.lorlenix.sdk.net.req.ReqInit;

/**
 * The init request's device section: the id and the extended device info.
 */
public class ReqInitDevice {
    private String id;
    private ReqInitExtend extend;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExtend(ReqInitExtend extend) {
        this.extend = extend;
    }
}
