/*
 * Runs phone-number login. sendCode checks the number and asks the model for an SMS code, starting
 * the view's countdown on an ok reply. login checks the number and the code, calls the model, and
 * on an ok reply with a user saves the session and the account record. handleLoginActions then
 * turns the server's action list into one key, which decides whether the view opens bind-phone or
 * real-name or simply closes login. Every failure ends as a message on the view.
 */
package com.lorlenix.sdk.user.login.phone;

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
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.utils.CryptoUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
    private PhoneLoginModel loginModel;
    private PhoneLoginView view;

    public PhoneLoginPresenterImpl(PhoneLoginView view, PhoneLoginModel loginModel) {
        this.loginModel = loginModel;
        this.view = view;
        // The presenter registers itself with the view, so constructing it is what connects the
        // view's clicks to this object.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void sendCode() {
        final String phoneAreaCode = view.getPhoneAreaCode();
        final String phoneNumber = view.getPhoneNumber();

        // Validation runs only when both values are non-empty; otherwise the request goes out
        // unchecked. Because getPhoneNumber already prefixes the area code, the full number is
        // what gets validated.
        if (!TextUtils.isEmpty(phoneAreaCode) && !TextUtils.isEmpty(phoneNumber)) {
            boolean isLegalPhoneNumber = ResourceUtils.isValidPhoneNumber(phoneNumber, phoneAreaCode);
            if (!isLegalPhoneNumber) {
                view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
                return;
            }
        }
        // The empty onSubscribe and the onComplete and onError overrides only defer to WyObserver;
        // the reply is handled in onNext.
        loginModel.sendVerificationCode(phoneAreaCode, phoneNumber, new WyObserver<ResponseBody>("") {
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
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // super.onNext runs before getBody parses the reply as the typed result.
                super.onNext(responseBody);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // Only the exact status "ok" counts as sent; a null status throws here and
                        // is caught below, which shows the send-error text with the exception.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            view.startCountDown();
                            view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_sent", "string")));
                        } else {
                            LogUtils.log(resultSmsCodeBody.getErrmsg());
                            view.showMsg(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")) + ",msg:resultSmsCodeBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")) + ",msg:" + e);
                }
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        final String phoneAreaCode = view.getPhoneAreaCode();
        final String phoneNumber = view.getPhoneNumber();

        if (!TextUtils.isEmpty(phoneAreaCode) && !TextUtils.isEmpty(phoneNumber)) {
            boolean isLegalPhoneNumber = ResourceUtils.isValidPhoneNumber(phoneNumber, phoneAreaCode);
            if (!isLegalPhoneNumber) {
                view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
                return;
            }
        }

        // The code is checked after the number, so an invalid number is reported first and a
        // missing code second.
        String code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_verification_code", "string")));
            return;
        }

        loginModel.loginWithCode(activity, phoneAreaCode, phoneNumber, code, new WyObserver<ResponseBody>("") {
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
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);

                    if (resultLoginBody != null) {
                        // An ok status still needs a user object; without one the login-fail text
                        // is shown and nothing is saved.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // A created flag of "1" marks a new account, which is reported as
                                // a mobile registration with the user id before the login is
                                // saved.
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    FusionAdTrackingManager.getInstance().reportRegister("mobile", resultLoginBody.getUser().getId());
                                }
                                saveLoginAndProceed(activity, resultLoginBody, phoneNumber);
                            } else {
                                view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                            }
                        } else {
                            LogUtils.log(resultLoginBody.getErrmsg());
                            view.showMsg(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in parsing or in the follow-up steps, including a
                    // NullPointerException from a null field, lands here as the login-fail text
                    // plus the exception.
                    view.showMsg(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                }
            }
        });
    }

    private void saveLoginAndProceed(Activity activity, final ResultLoginBody resultLoginBody, String accountName) {
        // The session is stored first, then the account record; the record holds the encoded
        // password, while the UserInfo handed to the next screen holds the plain one.
        ResourceUtils.saveLoginInfo(resultLoginBody, null);

        final String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string"));
        // The phone number with its area code goes in the lastLoginAction slot, after the login
        // type.
        loginModel.saveLoginRecord(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(),
                CryptoUtils.encode(resultLoginBody.getUser().getPassword()), resultLoginBody.getUser().getToken(), loginType, accountName);
        // An empty string and the current time in milliseconds fill the remaining UserInfo fields.
        UserInfo info = new UserInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(),
                resultLoginBody.getUser().getPassword(), resultLoginBody.getUser().getToken(), loginType, "", System.currentTimeMillis());
        handleLoginActions(activity, info, resultLoginBody);
    }

    private void handleLoginActions(Activity activity, UserInfo info, ResultLoginBody resultLoginBody) {
        // isSubscribed and action start cleared, so a reply without actions leads to isSubscribed
        // false and closing login.
        boolean isSubscribed = false;
        String action = "";
        List<ResultLoginActions> actions = resultLoginBody.getActions();
        if (actions != null && actions.size() > 0) {
            String mobile = "";
            String realName = "";
            // Each item sets its slot, so a repeated type keeps the last value; force "1" selects
            // the must variant, and unknown types are ignored.
            for (ResultLoginActions item : actions) {
                if (item.getType().equals("subscribe")) {
                    isSubscribed = true;
                } else if (item.getType().equals("mobile")) {
                    if (item.getForce().equals("1")) {
                        mobile = "mobile_must";
                    } else {
                        mobile = "mobile";
                    }
                } else if (item.getType().equals("real_name")) {
                    if (item.getForce().equals("1")) {
                        realName = "real_name_must";
                    } else {
                        realName = "real_name";
                    }
                }
            }
            // When both are present they are joined with '&', and when one is present it is used
            // alone; e.g. mobile with force 1 and real_name with force 0 give
            // "mobile_must&real_name".
            if (!mobile.equals("") && !realName.equals("")) {
                action = mobile + "&" + realName;
            } else if (!mobile.equals("") || !realName.equals("")) {
                action = mobile + realName;
            }
        }

        // Written on every login, so an earlier subscription flag is cleared when the reply lacks
        // subscribe.
        SdkConfig.isSubscribed = isSubscribed;
        // Called before any follow-up screen, whatever the action.
        FacebookLoginManager.getInstance().completeFacebookLogin(activity, resultLoginBody, action);

        if (!action.equals("")) {
            // Every case that opens a screen returns, so closeLogin runs only for an empty action,
            // the default case, or a snoozed plain "mobile".
            switch (action) {
                case "mobile":
                    // Optional phone binding is snoozed when the no-remind flag is set and its
                    // stored time is less than 24 hours (86,400,000 ms) old; then the switch
                    // breaks and login closes.
                    boolean hasNoRemindAgain = SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    boolean isDue = true;
                    if (hasNoRemindAgain) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) < (24 * 60 * 60 * 1000)) {
                            isDue = false;
                        }
                    }
                    if (isDue) {
                        view.showBindPhone(info, "mobile");
                        return;
                    }
                    break;
                case "mobile&real_name":
                    boolean hasNoRemindAgain1 = SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    boolean isDue1 = true;
                    if (hasNoRemindAgain1) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) < (24 * 60 * 60 * 1000)) {
                            isDue1 = false;
                        }
                    }
                    if (isDue1) {
                        view.showBindPhone(info, "mobile&real_name");
                    } else {
                        // While snoozed, the bind step is skipped and the real-name step is shown
                        // as optional.
                        view.showRealName(info, false);
                    }
                    return;
                case "mobile&real_name_must":
                    boolean hasNoRemindAgain2 = SpUtils.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    boolean isDue2 = true;
                    if (hasNoRemindAgain2) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - time) < (24 * 60 * 60 * 1000)) {
                            isDue2 = false;
                        }
                    }
                    if (isDue2) {
                        view.showBindPhone(info, "mobile&real_name_must");
                    } else {
                        // While snoozed, binding is skipped but the real-name step is still
                        // required.
                        view.showRealName(info, true);
                    }
                    return;
                case "real_name_must":
                    view.showRealName(info, true);
                    return;
                case "mobile_must":
                    // Must variants of binding ignore the snooze; the action key is passed on to
                    // the bind screen.
                    view.showBindPhone(info, "mobile_must");
                    return;
                case "mobile_must&real_name_must":
                    view.showBindPhone(info, "mobile_must&real_name_must");
                    return;
                case "mobile_must&real_name":
                    view.showBindPhone(info, "mobile_must&real_name");
                    return;
                case "real_name":
                    view.showRealName(info, false);
                    return;
                default:
                    break;
            }
        }

        view.closeLogin();
    }
}
