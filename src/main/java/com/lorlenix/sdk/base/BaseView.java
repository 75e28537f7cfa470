/*
 * View contract: the view receives its presenter of type T through setPresenter.
 */
package com.lorlenix.sdk.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
