/*
 * A single no-argument callback, run when the exit it listens for happens.
 */
package com.lorlenix.sdk.api.listener;

public interface OnExitListener {
    void onExit();
}
