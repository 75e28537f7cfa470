/*
 * Singleton that starts order-status queries and reports whether payment channels are configured.
 * checkOrder sends the query JSON with a new OrderCheckObserver, which reads and updates
 * retryCount.
 */
package com.lorlenix.sdk.fusion;

import android.text.TextUtils;

import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;

/**
 * Description : 订单监听
 */
public class OrderChecker {
	private static volatile OrderChecker instance;
	/**
	 * One counter shared by every order being checked; OrderCheckObserver changes it.
	 */
	int retryCount = 0;

	public static OrderChecker getInstance() {
		if (instance == null) {
			synchronized (OrderChecker.class) {
				if (instance == null) {
					instance = new OrderChecker();
				}
			}
		}
		return instance;
	}

	/**
	 * Channels "1" and "2" are ready when both their ID and their key are non-empty and not "0".
	 * Channel "3" needs non-empty extraData. Any other payId gives false, and a null payId throws
	 * from the string switch.
	 */
	public boolean isChannelReady(String payId) {
		boolean isReady = false;
		switch (payId) {
			case "1":
				if (TextUtils.isEmpty(SdkConfig.payChannel1Id) || SdkConfig.payChannel1Id.equals("0") || TextUtils.isEmpty(SdkConfig.payChannel1Key) || SdkConfig.payChannel1Key.equals("0")) {
					isReady = false;
				} else {
					isReady = true;
				}
				break;
			case "2":
				if (TextUtils.isEmpty(SdkConfig.payChannel2Id) || SdkConfig.payChannel2Id.equals("0") || TextUtils.isEmpty(SdkConfig.payChannel2Key) || SdkConfig.payChannel2Key.equals("0")) {
					isReady = false;
				} else {
					isReady = true;
				}
				break;
			case "3":
				if (TextUtils.isEmpty(FusionAdTrackingManager.getInstance().extraData)) {
					isReady = false;
				} else {
					isReady = true;
				}
				break;
		}
		return isReady;
	}

    public void checkOrder(String orderId) {
        ApiClient.getInstance().queryOrder(RequestJsonBuilder.getInstance().createCheckOrderJson(orderId), new OrderCheckObserver(this, orderId));
    }
}
