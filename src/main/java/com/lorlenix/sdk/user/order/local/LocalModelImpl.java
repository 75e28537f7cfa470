/*
 * Empty local-pay model, created only to build the local pay presenter.
 */
package com.lorlenix.sdk.user.order.local;

/**
 * 本地支付方式业务层面接口实现类
 */
public class LocalModelImpl implements LocalModel {

    public LocalModelImpl() {
    }


}
