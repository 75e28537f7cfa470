/*
 * View contract for local payment, typed to its presenter, with no methods of its own.
 */
package com.lorlenix.sdk.user.order.local;

import com.lorlenix.sdk.base.BaseView;

public interface LocalPayView extends BaseView<LocalPayPresenter> {
}
