/*
 * Contract the pay dialog fulfils so its presenter can open local payment.
 */
package com.lorlenix.sdk.user.order;

import com.lorlenix.sdk.base.BaseView;

public interface PayView extends BaseView<PayPresenter> {
    void showLocalPay(String orderId);
}
