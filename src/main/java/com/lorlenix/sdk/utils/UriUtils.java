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

    /**
     * Whether url lies on siteUrl's site: the same host, in any case, and the same port.
     */
    public static boolean isSameSite(String url, String siteUrl) {
        Uri target = Uri.parse(url), site = Uri.parse(siteUrl);
        return String.valueOf(target.getHost()).equalsIgnoreCase(site.getHost()) && target.getPort() == site.getPort();
    }
}
