/*
 * Empty order model, created only to construct the pay presenter.
 */
package com.lorlenix.sdk.user.order;

/**
 * 业务层面接口实现类
 */
public class OrderModelImpl implements OrderModel {

    public OrderModelImpl() {
    }


}
