/*
 * Handles the server-check result for the purchase at payManager.restoreIndex during a restore
 * walk, then moves on to the next item. A success consumes the token, reports success to
 * sCallBackListenerCheckGoogleOrder, resets the retry count, advances the index and calls
 * processPurchase again. A "net work on error" failure retries the same item after 1 s while the
 * count is below 5. Once retries run out, or on any other error, it still consumes, reports
 * failure and advances.
 */
package com.lorlenix.sdk.fusion;

import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.CallBackListener;

import java.util.List;

class RestoreListCallback implements CallBackListener<String> {
    final GooglePayManager payManager;
    /**
     * The raw list is the one processPurchase walks; items are cast to Purchase and picked by the
     * shared restoreIndex.
     */
    final List purchases;
    final String accountId;
    final String orderHint;

    RestoreListCallback(GooglePayManager payManager, List purchases, String accountId, String orderHint) {
        this.payManager = payManager;
        this.purchases = purchases;
        this.accountId = accountId;
        this.orderHint = orderHint;
    }

    @Override
    public void onSuccess(String result) {
        // Either branch consumes the current item's own purchase token, because the server result
        // is used only when it equals that token.
        if (!TextUtils.isEmpty(result) && result.equals(((Purchase) purchases.get(payManager.restoreIndex)).getPurchaseToken())) {
            payManager.consumePurchase(result, accountId);
        } else {
            payManager.consumePurchase(((Purchase) purchases.get(payManager.restoreIndex)).getPurchaseToken(), accountId);
        }
        if (null != WySDK.sCallBackListenerCheckGoogleOrder) {
            WySDK.sCallBackListenerCheckGoogleOrder.onSuccess("check google order success");
        }
        payManager.restoreRetryCount = 0;
        payManager.restoreIndex++;
        payManager.processPurchase(null, purchases, orderHint);
    }

    @Override
    public void onFail(String error) {
        if (error.equals("net work on error")) {
            // Counts 0 to 4 each schedule one retry, so five retries run before the sixth failure
            // gives up; returning early keeps the index on the same item.
            if (payManager.restoreRetryCount < 5) {
                payManager.restoreRetryCount++;
                new Handler().postDelayed(new RestoreListRetryRunnable(this), 1000);
                return;
            } else {
                payManager.restoreRetryCount = 0;
                payManager.consumePurchase(((Purchase) purchases.get(payManager.restoreIndex)).getPurchaseToken(), accountId);
                if (null != WySDK.sCallBackListenerCheckGoogleOrder) {
                    WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
                }
            }
        } else {
            if (!TextUtils.isEmpty(error) && error.equals(((Purchase) purchases.get(payManager.restoreIndex)).getPurchaseToken())) {
                payManager.consumePurchase(error, accountId);
            } else {
                payManager.consumePurchase(((Purchase) purchases.get(payManager.restoreIndex)).getPurchaseToken(), accountId);
            }
            if (null != WySDK.sCallBackListenerCheckGoogleOrder) {
                WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
            }
        }
        // Reached on success of the fallback paths and after giving up, so a failing item never
        // stalls the walk.
        payManager.restoreRetryCount = 0;
        payManager.restoreIndex++;
        payManager.processPurchase(null, purchases, orderHint);
    }
}
