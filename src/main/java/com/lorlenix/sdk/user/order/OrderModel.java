package com.lorlenix.sdk.user.order;

/**
 * 业务层面接口
 */
public interface OrderModel {
}
