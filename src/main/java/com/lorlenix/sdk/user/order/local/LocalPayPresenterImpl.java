/*
 * Registers itself with the local pay view on construction; start does nothing, and the model is
 * not kept.
 */
package com.lorlenix.sdk.user.order.local;

/**
 * 本地支付方式业务逻辑接口实现类，View和Model的调度者
 */
public class LocalPayPresenterImpl implements LocalPayPresenter {

    private LocalPayView view;

    public LocalPayPresenterImpl(LocalModel model, LocalPayView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

}
