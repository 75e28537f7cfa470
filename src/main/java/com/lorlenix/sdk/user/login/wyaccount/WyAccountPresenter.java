/*
 * Drives the account name and password page. login and register check the input, then send through
 * WyAccountModel with the same observer, since a register answer has the shape of a login answer.
 * handleLoginResult reports a new registration, saves the account, and uses completeLogin and
 * askBindPhone to choose the next page of the parent LoginView. Those two are static and are also
 * called by SwitchAccountPresenterImpl.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FacebookLoginManager;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUser;
import com.lorlenix.sdk.user.login.LoginView;
import com.lorlenix.sdk.utils.CryptoUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;

/**
 * Registers or logs in an account by name and password. A register answers like a login, so both
 * end as in LoginPresenterImpl: the account is saved, the game is told, then the bind-phone or
 * real-name page opens or the login view closes.
 */
public class WyAccountPresenter {

    private WyAccountRegisterOrLoginFragment view;
    private WyAccountModel model;

    public WyAccountPresenter(WyAccountRegisterOrLoginFragment view, WyAccountModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    public void login(Activity activity, String account, String password) {
        // An empty field stops here with a message, and nothing is sent.
        if (checkInput(account, password)) {
            model.login(account, password, loginObserver(activity, account, password));
        }
    }

    public void register(Activity activity, String account, String password) {
        if (checkInput(account, password)) {
            model.register(account, password, loginObserver(activity, account, password));
        }
    }

    private boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_enter_account_pwd", "string")));
            return false;
        }
        return true;
    }

    private WyObserver<ResponseBody> loginObserver(final Activity activity, final String account, final String password) {
        return new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultLoginBody body = getBody(ResultLoginBody.class);
                // A refused answer shows errmsg; a missing body or user shows the generic failure,
                // so handleLoginResult always gets a user.
                if (body != null && !"ok".equals(body.getStatus())) {
                    view.showMsg(body.getErrmsg());
                } else if (body == null || body.getUser() == null) {
                    view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                } else {
                    handleLoginResult(activity, account, password, body);
                }
            }
        };
    }

    private void handleLoginResult(Activity activity, String account, String password, ResultLoginBody body) {
        ResultLoginUser user = body.getUser();
        // created "1" marks an account made by this request, so a plain login is not reported as a
        // registration.
        if ("1".equals(user.getCreated())) {
            FusionAdTrackingManager.getInstance().reportRegister("account", user.getId());
        }
        ResourceUtils.saveLoginInfo(body, null);
        // The password is stored encoded with CryptoUtils, the phone empty and the time as now.
        UserInfo userInfo = new UserInfo(user.getId(), account, CryptoUtils.encode(password), user.getToken(),
                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wk_account", "string")), "", System.currentTimeMillis());
        model.saveAccount(userInfo);

        String action = completeLogin(activity, body);
        // The follow-up pages replace this one in the login dialog.
        LoginView loginView = (LoginView) view.getParentFragment();
        if (askBindPhone(action)) {
            loginView.showAskBindPhone(userInfo, action);
        } else if (action.contains("real_name")) {
            loginView.showRealName(userInfo, action.endsWith("real_name_must"));
        } else {
            loginView.closeView();
        }
    }

    /**
     * Tells the game of the login as LoginPresenterImpl does, and answers the follow-up action:
     * "mobile" and "real_name", each with "_must" when forced, joined by "&" with mobile first.
     */
    public static String completeLogin(Activity activity, ResultLoginBody body) {
        String mobile = "";
        String realName = "";
        boolean isSubscribed = false;
        if (body.getActions() != null) {
            // A later action of the same type replaces an earlier one, and other types are
            // ignored.
            for (ResultLoginActions ac : body.getActions()) {
                String must = "1".equals(ac.getForce()) ? "_must" : "";
                if ("subscribe".equals(ac.getType())) {
                    isSubscribed = true;
                } else if ("mobile".equals(ac.getType())) {
                    mobile = "mobile" + must;
                } else if ("real_name".equals(ac.getType())) {
                    realName = "real_name" + must;
                }
            }
        }
        // Joined with "&" only when both are set: forced mobile and optional real name give
        // "mobile_must&real_name", mobile alone gives "mobile", no actions give "".
        String action = mobile.isEmpty() || realName.isEmpty() ? mobile + realName : mobile + "&" + realName;
        // Set on every login, so an answer without a subscribe action clears the flag left by an
        // earlier login.
        SdkConfig.isSubscribed = isSubscribed;
        FacebookLoginManager.getInstance().completeFacebookLogin(activity, body, action);
        return action;
    }

    /** Whether action opens the ask-bind page: the optional prompt is skipped for 24 h after "no remind again". */
    public static boolean askBindPhone(String action) {
        // remind is false only when the no-remind flag is set and fewer than 86400000 ms have
        // passed since the stored time.
        boolean remind = !SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false)
                || System.currentTimeMillis() - SpUtils.getInstance().getLong("key_no_remind_again_time") >= 86400000;
        // A forced bind always opens the page; "mobile&real_name" opens it only while remind
        // holds, and "real_name" alone never does.
        return action.startsWith("mobile_must") || (action.startsWith("mobile") && remind);
    }
}
