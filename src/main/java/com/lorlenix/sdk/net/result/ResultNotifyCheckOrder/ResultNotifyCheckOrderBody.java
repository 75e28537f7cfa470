package com.lorlenix.sdk.net.result.ResultNotifyCheckOrder;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The Google purchase check answer; token echoes the purchase token that was checked.
 */
public class ResultNotifyCheckOrderBody extends ResultPublicBody {
    private String token;

    public String getToken() {
        return token;
    }
}
