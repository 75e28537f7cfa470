/*
 * A single no-argument callback through which a logout is reported.
 */
package com.lorlenix.sdk.api.listener;

public interface SwitchAccountListener {
    void onLogout();
}
