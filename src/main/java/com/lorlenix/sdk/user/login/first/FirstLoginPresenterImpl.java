/*
 * Drives the first login screen: it binds itself to the view, sends each login choice to the
 * matching view screen, reads saved accounts from the local database, and registers a Facebook
 * login callback. That callback's cancel and error paths report failure to the SDK-wide login
 * listener. The callback manager is created once in the constructor and handed out through
 * getCallbackManager.
 */
package com.lorlenix.sdk.user.login.first;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.db.AccountCursor;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginPresenterImpl implements FirstLoginPresenter {
    /**
     * Created in the constructor; the Facebook SDK delivers login results to the callback below
     * only when activity results are forwarded into this manager.
     */
    public CallbackManager callbackManager;
    private FirstLoginView view;

    public FirstLoginPresenterImpl(FirstLoginView view, FirstLoginModel model) {
        this.view = view;
        view.setPresenter(this);

        callbackManager = CallbackManager.Factory.create();
        // Registers on the shared LoginManager singleton, so each new presenter adds its own
        // callback; success only logs, while cancel and error both report the localized login-fail
        // string.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.log("firstlogin login success");
            }

            @Override
            public void onCancel() {
                LogUtils.log("firstlogin login cancel");
                CallBackListener<WyUserInfo> listener = WyMiddle.sLoginCallbackListener;
                // The listener is static and may be unset, in which case the failure is only
                // logged.
                if (null != listener)
                    listener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.log("firstlogin login error");
                CallBackListener<WyUserInfo> listener = WyMiddle.sLoginCallbackListener;
                if (null != listener)
                    listener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public List<UserInfo> getAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            // Walks every row in query order; an empty result leaves the list empty, and the
            // finally block closes the cursor even if reading a row throws.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserInfo account = cursor.getUserInfo();
                accounts.add(account);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return accounts;
    }

    @Override
    public void accountLogin() {
        view.showAccountLogin(true);
    }

    @Override
   public Object getCallbackManager() {
        return callbackManager;
    }

    @Override
    public void visitorLogin() {
        view.showVisitorLogin();
    }

    @Override
    public void mobileLogin() {
        view.showPhoneLogin();
    }
}
