package com.lorlenix.sdk.user.order.local;

/**
 * 业务层面接口
 */
public interface LocalModel  {
}
