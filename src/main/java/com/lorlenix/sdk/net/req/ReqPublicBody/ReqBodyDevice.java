package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * The device section of a request body: the device id only.
 */
public class ReqBodyDevice {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
