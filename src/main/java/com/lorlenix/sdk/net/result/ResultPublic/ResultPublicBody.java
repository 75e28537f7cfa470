package com.lorlenix.sdk.net.result.ResultPublic;

/**
 * An answer's status ("ok" on success) and, when it is not, the error message.
 */
public class ResultPublicBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
