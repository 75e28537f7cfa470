/*
 * Reruns the server check for the same single purchase after a network error, passing the original
 * order hint through to processPurchase.
 */
package com.lorlenix.sdk.fusion;

import com.lorlenix.sdk.utils.LogUtils;

class SinglePurchaseRetryRunnable implements Runnable {
    final SinglePurchaseCallback callback;

    SinglePurchaseRetryRunnable(SinglePurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.info("net work on error:重试" + callback.payManager.orderRetryCount + "次");
        callback.payManager.processPurchase(callback.purchase, null, callback.orderHint);
    }
}
