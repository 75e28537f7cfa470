/*
 * Reruns the server check after a network error; restoreIndex is unchanged, so processPurchase
 * picks up the same purchase again.
 */
package com.lorlenix.sdk.fusion;

import com.lorlenix.sdk.utils.LogUtils;

class RestoreListRetryRunnable implements Runnable {
    final RestoreListCallback callback;

    RestoreListRetryRunnable(RestoreListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.info("net work on error:重试" + callback.payManager.restoreRetryCount + "次");
        callback.payManager.processPurchase(null, callback.purchases, callback.orderHint);
    }
}
