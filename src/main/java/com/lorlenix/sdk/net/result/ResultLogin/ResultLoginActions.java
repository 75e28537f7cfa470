package com.lorlenix.sdk.net.result.ResultLogin;

/**
 * A step the server asks for after login (type "mobile", "real_name", "subscribe"); force "1"
 * makes it compulsory.
 */
public class ResultLoginActions {
    private String type;
    private String force;

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
