/*
 * Drives the login screen: start chooses between the first-login page, the account switcher and a
 * delayed token check, depending on whether any account is saved and whether the view's login type
 * is "5". A token check loads the saved account and sends it through the model. A failed or
 * rejected response returns the user to the account switcher. A successful one stores the session
 * and account, then reads the server's action list to ask for a phone binding, a real-name check,
 * or close the view. The other calls route straight to the matching view page.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FacebookLoginManager;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    private LoginDataSource model;

    /**
     * Registers itself on the view so the view's callbacks reach this presenter.
     */
    public LoginPresenterImpl(LoginView view, LoginDataSource model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    private void handleLoginResult(Activity activity, UserInfo userInfo, ResultLoginBody resultLoginBody) {
        // Order matters: the session is saved from the response, then the account with its new uid
        // and token is written to the database, before any follow-up page is picked.
        view.onDismissed();
        ResourceUtils.saveLoginInfo(resultLoginBody, null);
        // First save the new account information
        model.saveAccount(userInfo);

        String action = "";
        boolean isSubscribed = false;

        String loginAction="",loginMobile="",loginRealName="";
        // Each action has a type and a force flag; force "1" turns "mobile" into "mobile_must" and
        // "real_name" into "real_name_must". A later action of the same type overwrites an earlier
        // one, and other types except "subscribe" are ignored.
        List<ResultLoginActions> actions = resultLoginBody.getActions();

        if (actions != null && actions.size() != 0) {
            for (ResultLoginActions ac : actions) {
                if (ac.getType().equals("subscribe")){
                    isSubscribed = true;

                }else if (ac.getType().equals("mobile")) {
                    if (ac.getForce().equals("1")) {
                        loginMobile = "mobile_must";
                    } else {
                        loginMobile = "mobile";
                    }
                } else if (ac.getType().equals("real_name")) {
                    if (ac.getForce().equals("1")) {
                        loginRealName = "real_name_must";
                    } else {
                        loginRealName = "real_name";
                    }
                }
            }

            // Joins the two parts with mobile first; e.g. a forced mobile action and a non-forced
            // real-name action give "mobile_must&real_name", while a lone real-name action gives
            // "real_name".
            if (!loginMobile.equals("") && !loginRealName.equals("")) {
                loginAction = loginMobile + "&" + loginRealName;
            } else if (loginMobile.equals("") && loginRealName.equals("")) {
                loginAction = "";
            } else {
                loginAction = loginMobile + loginRealName;
            }
            action = loginAction;
        }
        //刷新是否订阅
        SdkConfig.isSubscribed = isSubscribed;

        // Receives the combined action string, which is empty when the list is missing or empty.
        FacebookLoginManager.getInstance().completeFacebookLogin(activity,resultLoginBody,action);

        boolean totalConfigDone = false;
        if (!action.equals("")) {
            switch (action) {
                case "mobile": {
                    // The phone prompt shows unless the no-remind flag is set and less than
                    // 86400000 ms (one day) has passed since the stored time; when it is
                    // suppressed, totalConfigDone stays false and the view closes.
                    if (!SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getId("wy_key_no_remind_again","string")), false) || ((System.currentTimeMillis() - SpUtils.getInstance().getLong("key_no_remind_again_time")) >= 86400000)) {
                        view.showAskBindPhone(userInfo, "mobile");
                        totalConfigDone = true;
                    }
                    break;
                }
                case "real_name": {
                    view.showRealName(userInfo, false);
                    totalConfigDone = true;
                    break;
                }
                case "mobile&real_name": {

                    // When the phone prompt is suppressed, the real-name page is shown at once,
                    // not forced.
                    if (!SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getId("wy_key_no_remind_again","string")), false) || ((System.currentTimeMillis() - SpUtils.getInstance().getLong("key_no_remind_again_time")) >= 86400000)) {
                        view.showAskBindPhone(userInfo, "mobile&real_name");
                        totalConfigDone = true;
                    } else {
                        view.showRealName(userInfo, false);
                        totalConfigDone = true;
                    }
                    break;
                }
                case "mobile&real_name_must": {

                    if (!SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getId("wy_key_no_remind_again","string")), false) || ((System.currentTimeMillis() - SpUtils.getInstance().getLong("key_no_remind_again_time")) >= 86400000)) {
                        view.showAskBindPhone(userInfo, "mobile&real_name_must");
                        totalConfigDone = true;
                    } else {
                        // Same reminder rule, but here the fallback real-name page is forced.
                        view.showRealName(userInfo, true);
                        totalConfigDone = true;
                    }
                    break;
                }
                // A forced phone binding ignores the no-remind setting.
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(userInfo, "mobile_must&real_name_must");
                    totalConfigDone = true;
                    break;
                case "mobile_must":
                    view.showAskBindPhone(userInfo, "mobile_must");
                    totalConfigDone = true;
                    break;
                case "real_name_must":
                    view.showRealName(userInfo, true);
                    totalConfigDone = true;
                    break;
                case "mobile_must&real_name":
                    view.showAskBindPhone(userInfo, "mobile_must&real_name");
                    totalConfigDone = true;
                    break;
            }
        }
        // Reached with no follow-up page only for an empty action or a suppressed plain "mobile"
        // prompt.
        if (!totalConfigDone) {
            view.closeView();
        }
    }

    private void login(final Activity activity, final UserInfo userInfo, String loginType) {
        // Sends the stored account and password; every failure path below hides progress and shows
        // the account switcher with the same userInfo.
        model.requestLogin(userInfo.getAccount(), userInfo.getPwd(), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onDismissed();
                view.showSwitchAccount(userInfo);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A parsed body whose status is not "ok" shows the server's error message.
                        if (!resultLoginBody.getStatus().equals("ok")) {
                            view.showMsg(resultLoginBody.getErrmsg());
                            view.onDismissed();
                            view.showSwitchAccount(userInfo);
                            LogUtils.error(resultLoginBody.getErrmsg());
                            return;
                        }


                        if (resultLoginBody.getUser() != null) {
                            userInfo.setUid(resultLoginBody.getUser().getId());
                            userInfo.setToken(resultLoginBody.getUser().getToken());
                            // A successful response overwrites uid and token on the passed
                            // UserInfo and clears its phone; this is the object handleLoginResult
                            // saves.
                            userInfo.setPhone("");
                            handleLoginResult(activity, userInfo, resultLoginBody);
                        } else {
                            view.showMsg(ResourceUtils.getString(ResourceUtils.getId("wy_login_fail","string")) + ",msg:resultLoginBody.getUser() is null");
                            view.onDismissed();
                            view.showSwitchAccount(userInfo);
                        }
                    } else {
                        view.showMsg(ResourceUtils.getString(ResourceUtils.getId("wy_login_fail","string")) + ",msg:resultLoginBody is null");
                        view.onDismissed();
                        view.showSwitchAccount(userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResourceUtils.getString(ResourceUtils.getId("wy_login_fail","string")) + ",msg:" + e);
                    view.onDismissed();
                    view.showSwitchAccount(userInfo);
                }
            }
        });
    }

    @Override
    public void onAskBindPhone(UserInfo userInfo, String loginExtra) {
        view.showAskBindPhone(userInfo, loginExtra);
    }

    @Override
    public void onChangePassword() {
        view.showChangePassword();
    }

    @Override
    public void checkToken(Activity activity) {
        // Uses the first saved account and stores it as login info before the request is sent.
        UserInfo userInfo = model.loadAccount();
        String loginType = ResourceUtils.getString(ResourceUtils.getId("wy_login_type_check_token","string"));
        ResourceUtils.saveLoginInfo(null, userInfo);
        login(activity, userInfo, loginType);
    }

    @Override
    public void onBindPhone() {
        view.showBindPhone();
    }

    @Override
    public void onSwitchAccount() {
        UserInfo userInfo = model.loadAccount();
        view.showSwitchAccount(userInfo);
    }

    @Override
    public void start() {
        // Login type "5" never schedules an automatic token check; with saved accounts it opens
        // the switcher on the first one.
        if(!TextUtils.isEmpty(view.getLoginType()) && view.getLoginType().equals("5")){
            if(model.isAccountEmpty()){
                view.showFirstLogin();
            }else{
                UserInfo userInfo = model.loadAccount();
                view.showSwitchAccount(userInfo);
            }
        }else{
            if (model.isAccountEmpty()) {
                view.showFirstLogin();
            } else {
                // Otherwise a saved account leads to a delayed token check, which the view runs by
                // calling checkToken.
                view.scheduleAutoLogin();
            }
        }

    }
}
