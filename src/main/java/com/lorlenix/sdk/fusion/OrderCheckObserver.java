/*
 * Handles one order-query response and drives the retry loop for unpaid orders. A pay_status of
 * "1" reports the purchase and resets the count. A pay_status of "0" increments the checker's
 * shared retryCount and, while it is below 3, queries again after one second through
 * OrderCheckRetry. Example: three "0" replies give counts 1 and 2 with retries, then 3, which
 * resets the count and stops, so one order is queried at most three times.
 */
package com.lorlenix.sdk.fusion;

import android.os.Handler;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.net.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.sdk.utils.LogUtils;

class OrderCheckObserver extends WyObserver<ResponseBody> {
	final OrderChecker checker;
	final String orderId;

	OrderCheckObserver(OrderChecker checker, String orderId) {
		this.checker = checker;
		this.orderId = orderId;
	}

	@Override
	public void onSubscribe(Disposable d) {
		// 订阅时不需要操作
	}

	@Override
	public void onNext(ResponseBody body) {
		super.onNext(body);
		try {
			ResultCheckOrderBody orderBody = getBody(ResultCheckOrderBody.class);
			if (orderBody != null) {
				LogUtils.info(orderBody.getStatus());
				// A null status, order or pay_status throws and is caught below, which ends the
				// checks without a retry or a reset.
				if (orderBody.getStatus().equals("ok")) {
					String order_id = orderBody.getOrder().getId();
					String pay_status = orderBody.getOrder().getPay_status();
					if (pay_status.equals("1")) {// 支付成功
						FusionAdTrackingManager.getInstance().reportPurchase(order_id, "", "");
						checker.retryCount = 0;
					} else if (pay_status.equals("0")) { // 0 未支付
						checker.retryCount++;
						if (checker.retryCount < 3) {
							// The no-argument Handler posts to the looper of the thread running
							// onNext.
							new Handler().postDelayed(new OrderCheckRetry(this), 1000);
							return;
						} else {
							checker.retryCount = 0;
						}
					}
				} else {
					LogUtils.info(orderBody.getErrmsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Throwable e) {
		super.onError(e);
		LogUtils.info("订单查询错误，请检查");
	}

	@Override
	public void onComplete() {
		super.onComplete();
	}
}
