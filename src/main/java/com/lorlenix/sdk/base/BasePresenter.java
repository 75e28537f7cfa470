/*
 * Presenter contract: start() is the one call a presenter must provide.
 */
package com.lorlenix.sdk.base;

public interface BasePresenter {
    void start();
}
