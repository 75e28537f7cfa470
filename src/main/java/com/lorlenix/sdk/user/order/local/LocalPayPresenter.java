/*
 * Presenter contract for local payment, adding nothing to the base presenter.
 */
package com.lorlenix.sdk.user.order.local;

import com.lorlenix.sdk.base.BasePresenter;

public interface LocalPayPresenter extends BasePresenter {
}
