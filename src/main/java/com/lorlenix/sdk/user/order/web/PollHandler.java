/*
 * Receives the poll messages posted by CheckPayStatusFragment's Timer and turns each one into an
 * order query. It passes itself inside a PollResultListener, so the result handling can reach the
 * fragment and the fail limit.
 */
package com.lorlenix.sdk.user.order.web;

import android.os.Handler;
import android.os.Message;

/**
 * 订单轮询的Handler
 */
class PollHandler implements Handler.Callback {
    final CheckPayStatusFragment fragment;
    final String orderId;
    final int failLimit;

    PollHandler(CheckPayStatusFragment fragment, String orderId, int failLimit) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.failLimit = failLimit;
    }

    /**
     * 收到轮询消息时查询订单状态
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.queryOrderStatus(orderId, new PollResultListener(this));
        }
        return true;
    }
}
