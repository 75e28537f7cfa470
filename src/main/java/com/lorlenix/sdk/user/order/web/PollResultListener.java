/*
 * Handles each poll reply. Success marks the fragment as paid and finishes at once. Each failure
 * increments the static CheckPayStatusFragment.payFailCount and finishes as a failure when the
 * count equals the handler's failLimit.
 */
package com.lorlenix.sdk.user.order.web;

import com.lorlenix.sdk.api.listener.CallBackListener;

class PollResultListener implements CallBackListener<String> {
    final PollHandler pollHandler;

    PollResultListener(PollHandler pollHandler) {
        this.pollHandler = pollHandler;

    }

    @Override
    public void onSuccess(String result) {
        pollHandler.fragment.paySuccess = true;
        pollHandler.fragment.finishPayment();
    }

    @Override
    public void onFail(String result) {
        CheckPayStatusFragment.payFailCount++;
        if (CheckPayStatusFragment.payFailCount == pollHandler.failLimit) {
            pollHandler.fragment.finishPayment();
            CheckPayStatusFragment.payFailCount = 0;
        }
    }
}
