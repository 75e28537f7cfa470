/*
 * Connects the switch-account view to its AccountModel. doLogin sends the saved account with the
 * token login type, and onNext copies the new uid and token onto that same UserInfo.
 * handleLoginResult then saves it and uses the static completeLogin and askBindPhone of
 * WyAccountPresenter to choose the next page. Every failure goes through showLoginError to the
 * view.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Activity;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountPresenter;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Lists, removes and logs in the saved accounts of the switch page. A login ends as in
 * LoginPresenterImpl: the game is told, then the bind-phone or real-name page opens or the login
 * view closes.
 */
public class SwitchAccountPresenterImpl implements SwitchAccountPresenter {

    private SwitchAccountView view;
    private AccountModel model;

    public SwitchAccountPresenterImpl(SwitchAccountView view, AccountModel model) {
        this.view = view;
        this.model = model;
        // The view gets the presenter here, so it can call it as soon as the constructor returns.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadAccounts() {
        view.showAccounts(model.loadAccounts());
    }

    @Override
    public void removeAccount(String uid) {
        model.deleteAccount(uid);
    }

    /**
     * A saved account logs in with its token, as the automatic login does.
     */
    @Override
    public void doLogin(final Activity activity, final UserInfo userInfo) {
        String loginType = ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_check_token", "string"));
        ResourceUtils.saveLoginInfo(null, userInfo);
        model.sendAccountRequest(userInfo.getAccount(), userInfo.getPwd(), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showLoginError(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultLoginBody body = getBody(ResultLoginBody.class);
                // The status is checked first so a refused answer shows the server's errmsg; an
                // "ok" answer without a user, or no body at all, shows the generic failure.
                if (body != null && !"ok".equals(body.getStatus())) {
                    showLoginError(body.getErrmsg());
                } else if (body == null || body.getUser() == null) {
                    showLoginError(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_fail", "string")));
                } else {
                    // The caller's UserInfo itself is changed, phone cleared to "", and it is this
                    // object that saveAccount stores.
                    userInfo.setUid(body.getUser().getId());
                    userInfo.setToken(body.getUser().getToken());
                    userInfo.setPhone("");
                    handleLoginResult(activity, userInfo, body);
                }
            }
        });
    }

    private void showLoginError(String msg) {
        view.showMsg(msg);
        view.showLoginError();
    }

    private void handleLoginResult(Activity activity, UserInfo userInfo, ResultLoginBody body) {
        // The page's loading spinner comes down through showLoginError, which only hides it.
        view.showLoginError();
        ResourceUtils.saveLoginInfo(body, null);
        model.saveAccount(userInfo);

        String action = WyAccountPresenter.completeLogin(activity, body);
        // The bind check comes first: "mobile&real_name_must" with the prompt suppressed skips the
        // bind page and opens a forced real-name page, while "" closes the view.
        if (WyAccountPresenter.askBindPhone(action)) {
            view.openBindPhone(userInfo, action);
        } else if (action.contains("real_name")) {
            view.openRealName(userInfo, action.endsWith("real_name_must"));
        } else {
            view.closeView();
        }
    }
}
