/*
 * Presenter for the pay dialog: it registers itself with the view, and start asks the view to show
 * local payment.
 */
package com.lorlenix.sdk.user.order;

import com.lorlenix.sdk.api.WyMiddle;

/**
 * 业务逻辑接口实现类，View和Model的调度者
 */
public class PayPresenterImpl implements PayPresenter {

    private PayView view;

    public PayPresenterImpl(PayView view, OrderModel model) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLocalPay(WyMiddle.wyOrderId);
    }

}
