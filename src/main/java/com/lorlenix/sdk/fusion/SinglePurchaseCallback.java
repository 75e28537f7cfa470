/*
 * Handles the server-check result for one purchase sent by purchaseUpdateListener. A success
 * consumes the purchase token, reports the purchase to ad tracking when price and currency are
 * known, resets the retry count and clears the saved "xx_order_id". A "net work on error" failure
 * retries after 1 s while the count is below 5; once it gives up it consumes nothing. Any other
 * error consumes the purchase token.
 */
package com.lorlenix.sdk.fusion;

import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.SpUtils;

class SinglePurchaseCallback implements CallBackListener<String> {
    final GooglePayManager payManager;
    final Purchase purchase;
    final String accountId;
    final String orderHint;

    SinglePurchaseCallback(GooglePayManager payManager, Purchase purchase, String accountId, String orderHint) {
        this.payManager = payManager;
        this.purchase = purchase;
        this.accountId = accountId;
        this.orderHint = orderHint;
    }

    @Override
    public void onSuccess(String result) {
        // The token consumed is always the purchase's own, since the result is used only when it
        // equals that token.
        if (!TextUtils.isEmpty(result) && result.equals(purchase.getPurchaseToken())) {
            payManager.consumePurchase(result, accountId);
        } else {
            payManager.consumePurchase(purchase.getPurchaseToken(), accountId);
        }
        if (!TextUtils.isEmpty(payManager.price) && !TextUtils.isEmpty(payManager.currencyCode)) {
            FusionAdTrackingManager.getInstance().reportPurchase(payManager.orderId, "", "");
        }
        payManager.orderRetryCount = 0;
        SpUtils.getInstance().putString("xx_order_id", "");
    }

    @Override
    public void onFail(String error) {
        if (error.equals("net work on error")) {
            if (payManager.orderRetryCount < 5) {
                payManager.orderRetryCount++;
                // Returning early skips the cleanup below, so the saved order id survives until
                // the retry settles.
                new Handler().postDelayed(new SinglePurchaseRetryRunnable(this), 1000);
                return;
            } else {
                // After five retries the purchase is left unconsumed and stays owned, so a later
                // unfinished-purchase query can pick it up.
                payManager.orderRetryCount = 0;
            }
        } else {
            if (!TextUtils.isEmpty(error) && error.equals(purchase.getPurchaseToken())) {
                payManager.consumePurchase(error, accountId);
                // On this error path, tracking is reported only when the server echoed the
                // purchase token.
                if (!TextUtils.isEmpty(payManager.price) && !TextUtils.isEmpty(payManager.currencyCode)) {
                    FusionAdTrackingManager.getInstance().reportPurchase(payManager.orderId, "", "");
                }
            } else {
                payManager.consumePurchase(purchase.getPurchaseToken(), accountId);
            }
        }
        payManager.orderRetryCount = 0;
        // Clearing the saved id stops purchaseUpdateListener from reusing this order id for a
        // later purchase.
        SpUtils.getInstance().putString("xx_order_id", "");
    }
}
