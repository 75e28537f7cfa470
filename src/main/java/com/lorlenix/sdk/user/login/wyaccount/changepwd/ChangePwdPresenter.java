/*
 * Checks the two passwords, posts them through ChangePwdModel, and turns the server's answer into
 * a toast on the fragment. The constructor links both ways by calling view.setPresenter, so
 * creating the presenter is what wires the page. A status of "ok" shows the success text and
 * closes the login view. Anything else leaves the page open and shows the server's errmsg or the
 * network-error text.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import android.text.TextUtils;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Changes the logged-in account's password; on success the login view closes.
 */
public class ChangePwdPresenter {

    private ChangePwdFragment view;
    private ChangePwdModel model;

    public ChangePwdPresenter(ChangePwdFragment view, ChangePwdModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    public void changePassword(String oldPassword, String newPassword) {
        // TextUtils.isEmpty is true for both null and "", so a blank field stops the call before
        // any request. A password made only of spaces still passes.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_enter_old_new_pwd", "string")));
            return;
        }
        model.changePassword(oldPassword, newPassword, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Same form as the other pages: the network-error text, ",msg:", then the
                // exception's toString.
                view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string")) + ",msg:" + e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultPublicBody body = getBody(ResultPublicBody.class);
                if (body != null && "ok".equals(body.getStatus())) {
                    view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_change_pwd_success", "string")));
                    // The view closes only on an "ok" status, after the success toast is shown.
                    view.closeView();
                } else {
                    view.showMsg(body != null ? body.getErrmsg() : ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string")));
                }
            }
        });
    }
}
