package com.lorlenix.sdk.user.order;

import com.lorlenix.sdk.base.BasePresenter;

/**
 * Declares nothing of its own; its contract is BasePresenter's.
 */
public interface PayPresenter extends BasePresenter {
}
