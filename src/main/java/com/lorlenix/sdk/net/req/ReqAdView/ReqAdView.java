/*
 * Four string fields, set one by one; there are no getters, so the values are read only through
 * the fields themselves.
 */
package com.lorlenix.sdk.net.req.ReqAdView;

/**
 * One ad-view record.
 */
public class ReqAdView {
    private String type;
    private String count;
    private String time;
    private String remark;

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
