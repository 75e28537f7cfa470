package com.lorlenix.sdk.utils;

import android.net.Uri;

public class UriUtils {
    /**
     * The decoded value of the query parameter key, "" when the uri has none.
     */
    public static String getQueryParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }

    public static String getQueryParameter(Uri uri, String key) {
        return getQueryParam(uri, key);
    }
}
