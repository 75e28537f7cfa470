/*
 * Runs the SDK's login, Facebook login and binding, phone-code login, visitor auto-login,
 * pay-order creation and order checks. Each flow sends an ApiClient request, and its observer
 * turns the parsed reply into onSuccess or onFail calls on static listeners held by WySDK and
 * WyMiddle. Every Facebook flow builds a new LoginButton, sets the mode flags and clicks it. One
 * shared callback then dispatches on those flags, and the host activity must forward
 * onActivityResult for that callback to fire. Successful server logins pass through
 * handleLoginResult or saveLoginAndApply into applyLoginResult. That method stores loginBody,
 * builds the action string and reports a WyUserInfo, sometimes only after a deferred Facebook
 * login or token refresh. State shared across calls is the singleton's flags, loginBody and
 * loginSource, plus SdkConfig statics that the pay flow overwrites.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.db.AccountCursor;
import com.lorlenix.sdk.db.AccountDatabase;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUser;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.CryptoUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single shared instance holds the Facebook mode flags, the last login body and the pending
 * login source, so every flow reached through getInstance reads and writes the same state.
 */
public class FacebookLoginManager {
    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FacebookLoginManager instance;

    /**
     * These four flags tell the shared Facebook callback which flow started the current login. The
     * callback tests them in order: isOauthLogin, isFbAccountLogin, isFbBind,
     * isFbTokenCheck. Every callback outcome clears all four. A starter that sets only some of
     * them relies on the previous attempt having finished and cleared the rest.
     */
    public boolean isOauthLogin = false;
    public boolean isFbAccountLogin = false;
    public boolean isFbBind = false;
    public boolean isFbTokenCheck = false;
    /**
     * initLoginButton replaces this with a new button on every call, and performClick on it opens
     * the Facebook login.
     */
    private LoginButton loginButton;
    /**
     * Facebook flows send this as the oauth type. loginSource holds the login's actions for the
     * deferred account-mode Facebook login; completeFacebookLogin and applyLoginResult set it.
     */
    private String loginType = "facebook";
    private String loginSource = "";

    /**
     * Created once per instance and registered with each new button. onActivityResult feeds it the
     * activity result that finally fires one of the button's callback methods.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Last server login response, set by completeFacebookLogin and applyLoginResult. The
     * account-mode Facebook callback reads its user id, token and mobile-bind value when the
     * deferred Facebook login ends.
     */
    private ResultLoginBody loginBody;

    /**
     * Keeps only the listener from the most recent notifyCheckOrder call. Each request's observer
     * answers through its own copy instead.
     */
    private CallBackListener<String> checkOrderListener;

    /**
     * Double-checked locking. The first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static FacebookLoginManager getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads every stored account row into a UserInfo list in cursor order, and an empty table
     * gives an empty list. The finally block closes the cursor even when a row fails to convert.
     */
    public List<UserInfo> getAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                accounts.add(cursor.getUserInfo());
            }
            return accounts;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the account query returns zero rows. autoLogin uses this to choose between
     * re-logging a stored visitor and registering a new one.
     */
    private boolean hasNoAccounts() {
        Cursor cursor = AccountDatabase.queryAccounts();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    /**
     * Starts a Facebook login whose success the shared callback routes to bindFacebook, and whose
     * cancel or error goes to the bind listener. The button has to be built first, because
     * performClick acts on the button that initLoginButton just created.
     */
    public void startFacebookBind(Activity activity) {
        initLoginButton(activity);
        this.isOauthLogin = false;
        this.isFbTokenCheck = false;
        this.isFbBind = true;
        this.loginButton.performClick();
    }

    /**
     * Builds a new LoginButton for the given activity, applies the configured read permissions and
     * registers the shared callback. The callback captures this activity, so the oauth and
     * token-check branches use the activity from the latest call.
     */
    private void initLoginButton(Activity activity) {
        this.loginButton = new LoginButton(activity);
        List<String> list = SdkConfig.fbPermissions;
        // Permissions are applied only when the configured list is non-empty and its first entry
        // is non-empty, and otherwise the button keeps its defaults. For example, a list of two
        // names is copied into a two-element array and set unchanged.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(SdkConfig.fbPermissions.get(0))) {
            String[] permissions = new String[SdkConfig.fbPermissions.size()];
            for (int i = 0; i < SdkConfig.fbPermissions.size(); i++) {
                permissions[i] = SdkConfig.fbPermissions.get(i);
            }
            if (permissions.length > 0) {
                this.loginButton.setPermissions(Arrays.asList(permissions));
            }
        }
        this.loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // These three values come from the token this login just produced, not from any
                // token stored earlier.
                String fbUserId = loginResult.getAccessToken().getUserId();
                String fbToken = loginResult.getAccessToken().getToken();
                String fbAppId = loginResult.getAccessToken().getApplicationId();
                // Only the first flag that is set gets acted on, so if two flags are set, the
                // branch earlier in this chain wins.
                if (FacebookLoginManager.this.isOauthLogin) {
                    FacebookLoginManager.this.loginWithOauthForMiddle(activity, loginType, fbAppId, fbUserId, fbToken);
                } else if (FacebookLoginManager.this.isFbAccountLogin) {
                    // In account mode a result is reported only when the WyMiddle login listener
                    // is set; otherwise the flags are still cleared and nothing is reported.
                    if (WyMiddle.sLoginCallbackListener != null) {
                        // With no stored login user, the configured SdkConfig.fbUserId and fbToken
                        // fill the account id and token positions of WyUserInfo, with fb bind "1"
                        // and mobile bind "0". If either value is empty, the login fails.
                        if (loginBody == null || loginBody.getUser() == null) {
                            if (!TextUtils.isEmpty(SdkConfig.fbUserId) && !TextUtils.isEmpty(SdkConfig.fbToken)) {
                                WyUserInfo checkUserInfo = new WyUserInfo(SdkConfig.fbUserId, SdkConfig.fbToken, loginSource, "1", fbUserId, fbToken, "0");
                                WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                            } else {
                                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")));
                            }
                        } else {
                            // With a stored user, the report combines that user's id, token and
                            // mobile-bind value with the actions in loginSource and the new
                            // Facebook id and token.
                            WyUserInfo checkUserInfo = new WyUserInfo(loginBody.getUser().getId(), loginBody.getUser().getToken(), loginSource, "1", fbUserId, fbToken, loginBody.getUser().getMobile_bind());
                            WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                        }
                    }
                } else if (FacebookLoginManager.this.isFbBind) {
                    FacebookLoginManager.this.bindFacebook(loginType, fbAppId, fbUserId, fbToken);
                } else if (FacebookLoginManager.this.isFbTokenCheck) {
                    // Token-check mode only opens the friend finder, and only when an activity was
                    // given to initLoginButton.
                    if (activity != null) {
                        FacebookHelper.showFriendFinder(activity);
                    }
                }
                // Clearing the flags after dispatch, on every branch, means the next flow starts
                // from all-false unless its starter sets them.
                FacebookLoginManager.this.isOauthLogin = false;
                FacebookLoginManager.this.isFbAccountLogin = false;
                FacebookLoginManager.this.isFbBind = false;
                FacebookLoginManager.this.isFbTokenCheck = false;
            }

            @Override
            public void onCancel() {
                LogUtils.log("facebook login cancel");
                // The whole cancel dispatch sits inside the WyMiddle listener check. So a bind
                // cancel reaches the bind listener only when that login listener is also set.
                if (WyMiddle.sLoginCallbackListener != null) {
                    // In account mode a cancel still completes the game login. It reports success
                    // with fb bind "0" and empty Facebook fields, using the stored user or,
                    // without one, the configured SdkConfig values.
                    if (FacebookLoginManager.this.isFbAccountLogin) {
                        if (loginBody == null || loginBody.getUser() == null) {
                            if (!TextUtils.isEmpty(SdkConfig.fbUserId) && !TextUtils.isEmpty(SdkConfig.fbToken)) {
                                WyUserInfo checkUserInfo = new WyUserInfo(SdkConfig.fbUserId, SdkConfig.fbToken, "", "0", "", "", "0");
                                WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                            } else {
                                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "facebook login cancel");
                            }
                        } else {
                            WyUserInfo checkUserInfo = new WyUserInfo(loginBody.getUser().getId(), loginBody.getUser().getToken(), loginSource, "0", "", "", loginBody.getUser().getMobile_bind());
                            WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                        }
                    } else if (FacebookLoginManager.this.isOauthLogin) {
                        // Oauth mode has no game session yet, so a cancel is a login failure.
                        // Token-check mode has no branch here, so its cancel is only logged.
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "facebook login cancel");
                    } else if (FacebookLoginManager.this.isFbBind && WySDK.sCallBackListenerFbBind != null) {
                        WySDK.sCallBackListenerFbBind.onFail("fail:facebook login cancel");
                    }
                }
                FacebookLoginManager.this.isOauthLogin = false;
                FacebookLoginManager.this.isFbAccountLogin = false;
                FacebookLoginManager.this.isFbBind = false;
                FacebookLoginManager.this.isFbTokenCheck = false;
            }

            @Override
            public void onError(FacebookException error) {
                // Follows onCancel case by case, except that failure messages carry the exception
                // text instead of a fixed cancel note.
                LogUtils.log("facebook login error:" + error);
                if (WyMiddle.sLoginCallbackListener != null) {
                    if (FacebookLoginManager.this.isFbAccountLogin) {
                        if (loginBody == null || loginBody.getUser() == null) {
                            if (!TextUtils.isEmpty(SdkConfig.fbUserId) && !TextUtils.isEmpty(SdkConfig.fbToken)) {
                                WyUserInfo checkUserInfo = new WyUserInfo(SdkConfig.fbUserId, SdkConfig.fbToken, "", "0", "", "", "0");
                                WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                            } else {
                                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + error);
                            }
                        } else {
                            WyUserInfo checkUserInfo = new WyUserInfo(loginBody.getUser().getId(), loginBody.getUser().getToken(), loginSource, "0", "", "", loginBody.getUser().getMobile_bind());
                            WyMiddle.sLoginCallbackListener.onSuccess(checkUserInfo);
                        }
                    } else if (FacebookLoginManager.this.isOauthLogin) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + error);
                    } else if (FacebookLoginManager.this.isFbBind && WySDK.sCallBackListenerFbBind != null) {
                        WySDK.sCallBackListenerFbBind.onFail("fail:" + error);
                    }
                }
                FacebookLoginManager.this.isOauthLogin = false;
                FacebookLoginManager.this.isFbAccountLogin = false;
                FacebookLoginManager.this.isFbBind = false;
                FacebookLoginManager.this.isFbTokenCheck = false;
            }
        });
        // Runs right after the callback is registered and before the caller's performClick.
        FacebookHelper.logOutFacebook();
    }

    /**
     * The host activity must forward its onActivityResult here. Without it the callbackManager
     * never delivers the Facebook result, and none of the three callback methods runs.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the given account as the current login info, then asks the server to validate it with
     * the check-token login type. A "relogin" reply falls back to a full account login.
     */
    public void loginByToken(Activity activity, UserInfo accountInfo) {
        ResourceUtils.saveLoginInfo(null, accountInfo);
        this.loginWithAccountRelogin(activity, accountInfo, ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_check_token", "string")));
    }

    public void createPayOrder(Activity activity, WyPayInfo wyPayInfo) {
        // The request body is built from the pay info. Every outcome goes to
        // WySDK.sCallBackListenerFusionPay, and the other-payment branch also hands the order to
        // WyMiddle.otherPay.
        ApiClient.getInstance().requestPay(RequestJsonBuilder.getInstance().createPayJson(wyPayInfo), new WyObserver<ResponseBody>("") {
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
                if (WySDK.sCallBackListenerFusionPay != null) {
                    WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    // getBody parses the received body into the given class, and a null result is
                    // reported further down as a pay failure.
                    ResultCreateOrderBody resultCreateOrderBody = this.getBody(ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        // Any status other than "ok" sends the server's errmsg to onFail.
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            String type;
                            if (resultCreateOrderBody.getOrder() != null) {
                                List<String> payTypeList = new ArrayList<>();
                                List<ResultCreateOrderPaymentMethod> paymentMethod = resultCreateOrderBody.getOrder().getPay_method();
                                // Each method goes into one of four SdkConfig slots by comparing
                                // its name with the names at positions 0 to 3, and the first equal
                                // name wins. For example, methods A, B and C fill slots 1, 2 and
                                // 3. A later method whose name equals none of the first four names
                                // is skipped, and its type is not added.
                                for (ResultCreateOrderPaymentMethod method : paymentMethod) {
                                    // Filling slot 1 clears logos 2 to 4, slot 2 clears logos 3
                                    // and 4, and slot 3 clears logo 4. So after the loop, logos
                                    // past the last filled slot are empty, while names, URLs and
                                    // types of unused slots keep their earlier values.
                                    if (method.getName().equals(paymentMethod.get(0).getName())) {
                                        if (method.getLogo() != null) {
                                            SdkConfig.payLogo1 = method.getLogo();
                                        }
                                        if (method.getName() != null) {
                                            SdkConfig.payName1 = method.getName();
                                        }
                                        if (method.getOrder_url() != null) {
                                            SdkConfig.payOrderUrl1 = method.getOrder_url();
                                        }
                                        if (method.getType() != null) {
                                            SdkConfig.payType1 = method.getType();
                                        }
                                        SdkConfig.payLogo2 = "";
                                        SdkConfig.payLogo3 = "";
                                        SdkConfig.payLogo4 = "";
                                    } else if (method.getName().equals(paymentMethod.get(1).getName())) {
                                        if (method.getLogo() != null) {
                                            SdkConfig.payLogo2 = method.getLogo();
                                        }
                                        if (method.getName() != null) {
                                            SdkConfig.payName2 = method.getName();
                                        }
                                        if (method.getOrder_url() != null) {
                                            SdkConfig.payOrderUrl2 = method.getOrder_url();
                                        }
                                        if (method.getType() != null) {
                                            SdkConfig.payType2 = method.getType();
                                        }
                                        SdkConfig.payLogo3 = "";
                                        SdkConfig.payLogo4 = "";
                                    } else if (method.getName().equals(paymentMethod.get(2).getName())) {
                                        if (method.getLogo() != null) {
                                            SdkConfig.payLogo3 = method.getLogo();
                                        }
                                        if (method.getName() != null) {
                                            SdkConfig.payName3 = method.getName();
                                        }
                                        if (method.getOrder_url() != null) {
                                            SdkConfig.payOrderUrl3 = method.getOrder_url();
                                        }
                                        if (method.getType() != null) {
                                            SdkConfig.payType3 = method.getType();
                                        }
                                        SdkConfig.payLogo4 = "";
                                    } else if (method.getName().equals(paymentMethod.get(3).getName())) {
                                        if (method.getLogo() != null) {
                                            SdkConfig.payLogo4 = method.getLogo();
                                        }
                                        if (method.getName() != null) {
                                            SdkConfig.payName4 = method.getName();
                                        }
                                        if (method.getOrder_url() != null) {
                                            SdkConfig.payOrderUrl4 = method.getOrder_url();
                                        }
                                        if (method.getType() != null) {
                                            SdkConfig.payType4 = method.getType();
                                        }
                                    } else {
                                        // A skipped method adds no type, so it cannot change the
                                        // single-versus-multiple decision below.
                                        continue;
                                    }
                                    // Types are added in list order, so with one method
                                    // payTypeList.get(0) is that method's type.
                                    type = method.getType();
                                    payTypeList.add(type);
                                }
                                // An order without an id leaves orderId empty. For a single google
                                // method that becomes a pay failure; on the other-payment branches
                                // the empty id is passed on.
                                String orderId = "";
                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                    orderId = resultCreateOrderBody.getOrder().getId();
                                }
                                // When present, the server's price and currency overwrite
                                // FusionAdTrackingManager's override fields. Absent values leave
                                // the earlier ones in place.
                                if (resultCreateOrderBody.getOrder().getPrice() != null) {
                                    FusionAdTrackingManager.overridePrice = resultCreateOrderBody.getOrder().getPrice();
                                }
                                if (resultCreateOrderBody.getOrder().getCurrency() != null) {
                                    FusionAdTrackingManager.overrideCurrency = resultCreateOrderBody.getOrder().getCurrency();
                                }
                                // Only a single method whose type contains "google" hands the
                                // order id to the caller's pay listener. A single non-google
                                // method, or two or more methods, reports success with an empty
                                // string and passes the order to WyMiddle.otherPay. An empty type
                                // list is reported as a pay failure.
                                if (payTypeList.size() != 0) {
                                    if (payTypeList.size() == 1) {
                                        // contains is a substring test, so any type containing
                                        // "google" counts. For example, "google_pay" takes this
                                        // branch and "card" does not.
                                        if (payTypeList.get(0).contains("google")) {
                                            if (!TextUtils.isEmpty(orderId)) {
                                                WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                                            } else if (WySDK.sCallBackListenerFusionPay != null) {
                                                WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:orderId is null");
                                            }
                                        } else {
                                            if (WySDK.sCallBackListenerFusionPay != null) {
                                                WySDK.sCallBackListenerFusionPay.onSuccess("");
                                            }
                                            WyMiddle.otherPay(activity, wyPayInfo, orderId, resultCreateOrderBody);
                                        }
                                        return;
                                    } else {
                                        if (payTypeList.size() > 1) {
                                            if (WySDK.sCallBackListenerFusionPay != null) {
                                                WySDK.sCallBackListenerFusionPay.onSuccess("");
                                            }
                                            WyMiddle.otherPay(activity, wyPayInfo, orderId, resultCreateOrderBody);
                                        }
                                        return;
                                    }
                                } else {
                                    if (WySDK.sCallBackListenerFusionPay != null) {
                                        WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:" + "payTypeList is null");
                                    }
                                    return;
                                }
                            } else {
                                if (WySDK.sCallBackListenerFusionPay != null) {
                                    WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:" + "resultCreateOrderBody.getOrder() is null");
                                }
                                return;
                            }
                        } else {
                            LogUtils.log(resultCreateOrderBody.getErrmsg());
                            if (WySDK.sCallBackListenerFusionPay != null) {
                                WySDK.sCallBackListenerFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                            }
                            return;
                        }
                    } else {
                        if (WySDK.sCallBackListenerFusionPay != null) {
                            WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:" + "resultCreateOrderBody is null");
                            return;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any exception raised while reading the reply, such as from a null status or
                    // method name, is reported as a pay failure with the exception text.
                    e.printStackTrace();
                    if (WySDK.sCallBackListenerFusionPay != null) {
                        WySDK.sCallBackListenerFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * Entry point for a finished server login that may still need Facebook data. The steps below
     * leave loginBody equal to body, so a null body clears it, and store source as the pending
     * actions for a deferred Facebook login.
     */
    public void completeFacebookLogin(Activity activity, ResultLoginBody body, String source) {
        if (loginBody != null) {
            loginBody = null;
        }
        if (body != null) {
            loginBody = body;
        }
        loginSource = source;
        String fbBind = "0";
        // fbBind is "1" only when the user's fb_bind field is exactly "1". A null or any other
        // value gives "0".
        if (body != null && body.getUser() != null && body.getUser().getFb_bind() != null && body.getUser().getFb_bind().equals("1")) {
            fbBind = "1";
        }
        // Every branch below reads body.getUser(), so callers must pass a body that has a user.
        if (fbBind.equals("1")) {
            // With no Facebook token on the device, this starts an account-mode login and returns.
            // The button callback then reports, using the loginBody and loginSource just stored.
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookLoginManager.getInstance().startFacebookLoginMode(activity, true);
                return;
            }
            // An inactive token is refreshed asynchronously. Both outcomes report success: a
            // failed refresh sends empty Facebook id and token, and a successful one sends the
            // refreshed values.
            if (!AccessToken.isCurrentAccessTokenActive()) {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), source, "1", "", "", body.getUser().getMobile_bind());
                        notifyLoginSuccess(userInfo);
                    }

                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), source, "1", accessToken.getUserId(), accessToken.getToken(), body.getUser().getMobile_bind());
                        notifyLoginSuccess(userInfo);
                    }
                });
            } else {
                // An active token is reported at once with its user id and token.
                String fbUserId = AccessToken.getCurrentAccessToken().getUserId();
                String fbToken = AccessToken.getCurrentAccessToken().getToken();
                WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), source, fbBind, fbUserId, fbToken, body.getUser().getMobile_bind());
                notifyLoginSuccess(userInfo);
            }
        } else {
            // When not bound, the result is reported with empty Facebook fields.
            WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), source, fbBind, "", "", body.getUser().getMobile_bind());
            notifyLoginSuccess(userInfo);
        }
    }

    /**
     * Saves the body as the current login info and updates the stored token for that user id
     * before applying, so the account table holds the new token. Passing isFbLogin true sends the
     * result to the WyMiddle login listener.
     */
    public void saveLoginAndApply(Activity activity, ResultLoginBody body, String fbUserId, String fbToken) {
        ResourceUtils.saveLoginInfo(body, null);
        AccountDatabase.updateToken(body.getUser().getId(), body.getUser().getToken());
        this.applyLoginResult(activity, body, true, fbUserId, fbToken);
    }

    /**
     * Phone-code login. Every outcome is reported through WyMiddle.sLoginCallbackListener.
     */
    public void loginWithPhoneCode(Activity activity, String country_code, String phone, String code) {
        // The number is validated only when both country code and phone are non-empty. If either
        // is empty, the check is skipped and the request still goes out.
        if (!TextUtils.isEmpty(country_code) && !TextUtils.isEmpty(phone) && !ResourceUtils.isValidPhoneNumber(phone, country_code)) {
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            }
            return;
        }
        // An empty code fails here, before any request is sent.
        if (TextUtils.isEmpty(code)) {
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_please_enter_verification_code", "string")));
            }
            return;
        }
        // The login type comes from a string resource and is passed both inside the body and as
        // the request's type argument.
        String loginTypePhone = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_phone_verification_code", "string"));
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", "", "", loginTypePhone, "", country_code, phone, code, "", null), loginTypePhone, new WyObserver<ResponseBody>("") {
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
                e.printStackTrace();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }


            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // "phone" selects the phone label in handleLoginResult, and the
                                // number is stored with the account row. isFbLogin true routes the
                                // result to the WyMiddle listener.
                                handleLoginResult(activity, resultLoginBody, "phone", true, "", "", phone);
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            // Here a "relogin" reply is handled like any other non-ok status: its
                            // errmsg goes to onFail.
                            if (resultLoginBody.getStatus().equals("relogin")) {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                }
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                }
                            }
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * Oauth login with login type "0", whose outcomes go to WySDK.sCallBackListenerFusionSdkLogin
     * rather than the WyMiddle listener. The app id, user id and token are wrapped as the oauth
     * part of the login body.
     */
    public void loginWithOauth(Activity activity, String type, String app_id, String uid, String token) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(app_id);
        ReqLoginOauthUser user = new ReqLoginOauthUser(uid, token);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, type);
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", "", "", "0", "", "", "", "", "", oauth), "0", new WyObserver<ResponseBody>("") {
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
                e.printStackTrace();
                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                    WySDK.sCallBackListenerFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
                LogUtils.log("登录失败：" + e);
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // isFbLogin false makes applyLoginResult report to the fusion SDK
                                // listener and possibly show the mobile-binding prompt. uid and
                                // token fill the Facebook id and token positions of the result.
                                handleLoginResult(activity, resultLoginBody, type, false, uid, token, "");
                            } else {
                                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                    WySDK.sCallBackListenerFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                                LogUtils.log("登录失败：resultLoginBody.getUser() is null");
                            }
                        } else {
                            if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                WySDK.sCallBackListenerFusionSdkLogin.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                            WySDK.sCallBackListenerFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                        LogUtils.log("登录失败：resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                        WySDK.sCallBackListenerFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                    LogUtils.log("登录失败：" + e);
                }
            }
        });
    }

    /**
     * Passing true selects account mode, whose callback reports an earlier server login. Passing
     * false selects oauth mode, which sends the new Facebook token to the server. Bind mode is
     * cleared here, while token-check mode is left to the earlier callback's reset.
     */
    public void startFacebookLoginMode(Activity activity, boolean isFbAccountLogin) {
        initLoginButton(activity);
        if (isFbAccountLogin) {
            this.isOauthLogin = false;
            this.isFbAccountLogin = true;
        } else {
            this.isOauthLogin = true;
            this.isFbAccountLogin = false;
        }
        this.isFbBind = false;
        this.loginButton.performClick();
    }

    /**
     * Shared success path after a server login that returned a user. Registration reporting and
     * saving the login info happen before the account row is written and the result applied.
     */
    private void handleLoginResult(Activity activity, ResultLoginBody body, String loginType, boolean isFbLogin, String fbUserId, String fbToken, String phone) {
        // created "1" marks a newly created account, which is reported as a registration under
        // this login type and user id.
        if (body.getUser() != null && body.getUser().getCreated().equals("1")) {
            FusionAdTrackingManager.getInstance().reportRegister(loginType, body.getUser().getId());
        }
        ResourceUtils.saveLoginInfo(body, null);
        String loginShowStr = "";
        // Maps the login type to the label stored with the account, and any unlisted type, such as
        // "visitor", gets the visitor label. For example, "line" stores the wy_login_type_line
        // string.
        switch (loginType) {
            case "facebook":
                loginShowStr = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_fb", "string"));
                break;
            case "line":
                loginShowStr = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_line", "string"));
                break;
            case "google":
                loginShowStr = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_google", "string"));
                break;
            case "phone":
                loginShowStr = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_phone_verification_code", "string"));
                break;
            default:
                loginShowStr = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_visitor", "string"));
                break;
        }
        // The password is encoded with CryptoUtils before it is saved. The phone is empty except
        // for phone-code logins.
        AccountDatabase.saveAccount(body.getUser().getId(), body.getUser().getName(), CryptoUtils.encode(body.getUser().getPassword()), body.getUser().getToken(), loginShowStr, phone);
        this.applyLoginResult(activity, body, isFbLogin, fbUserId, fbToken);
    }

    /**
     * Stores the body, builds the action string and reports a WyUserInfo. With isFbLogin false it
     * reports to the fusion SDK listener; with true it reports to the WyMiddle listener, sometimes
     * only after a Facebook step.
     */
    private void applyLoginResult(Activity activity, ResultLoginBody body, boolean isFbLogin, String fbUserId, String fbToken) {
        if (loginBody != null) {
            loginBody = null;
        }
        if (body != null) {
            loginBody = body;
        }
        // body is dereferenced from here on, so a non-null body is required.
        List<ResultLoginActions> actionsList = body.getActions();
        String actionsType = "";
        boolean hasSubscribe = false;
        if (actionsList != null && actionsList.size() > 0) {
            String mobile = "";
            String real_name = "";
            // A later action of the same type overwrites an earlier one, and a force value of "1"
            // marks the action as required.
            for (ResultLoginActions actions : actionsList) {
                if (actions.getType().equals("subscribe")) {
                    hasSubscribe = true;
                }
                if (actions.getType().equals("mobile")) {
                    if (actions.getForce().equals("1")) {
                        mobile = "mobile_must";
                    } else {
                        mobile = "mobile";
                    }
                } else if (actions.getType().equals("real_name")) {
                    if (actions.getForce().equals("1")) {
                        real_name = "real_name_must";
                    } else {
                        real_name = "real_name";
                    }
                }
            }
            // For example, a required mobile plus an optional real_name gives
            // "mobile_must&real_name", an optional mobile alone gives "mobile", and neither gives
            // "".
            if (!mobile.equals("") && !real_name.equals("")) {
                actionsType = mobile + "&" + real_name;
            } else if (!mobile.equals("") || !real_name.equals("")) {
                actionsType = mobile + real_name;
            }
        }
        String userActions = actionsType;
        // Set on every login, so a response without a subscribe action makes it false.
        SdkConfig.isSubscribed = hasSubscribe;
        String fbBind = "0";
        if (body.getUser() != null && body.getUser().getFb_bind() != null && body.getUser().getFb_bind().equals("1")) {
            fbBind = "1";
        }
        ResultLoginUser user = body.getUser();
        // On the non-Facebook path, success goes to the fusion SDK listener first. The bind-mobile
        // prompt then opens when the actions contain "mobile", which also matches "mobile_must".
        if (!isFbLogin) {
            if (user != null) {
                WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, fbBind, fbUserId, fbToken, body.getUser().getMobile_bind());
                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                    WySDK.sCallBackListenerFusionSdkLogin.onSuccess(userInfo);
                }
                if (userActions.contains("mobile")) {
                    WyMiddle.showAskBindMobileFragment(activity, userActions);
                }
            } else {
                // A null user fails here. On the Facebook path below, a null user reports nothing.
                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                    WySDK.sCallBackListenerFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")));
                }
            }
        } else {
            if (user != null) {
                WyUserInfo userInfo = null;
                // Facebook id and token supplied by the caller, as after an oauth login, take
                // precedence over any token on the device.
                if (!TextUtils.isEmpty(fbUserId) && !TextUtils.isEmpty(fbToken)) {
                    userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, fbBind, fbUserId, fbToken, body.getUser().getMobile_bind());
                } else if (fbBind.equals("1")) {
                    // With no token on the device, this starts an account-mode Facebook login and
                    // returns. The result is reported later by the button callback, using the
                    // loginBody stored above and these actions.
                    if (AccessToken.getCurrentAccessToken() == null) {
                        loginSource = userActions;
                        startFacebookLoginMode(activity, true);
                        return;
                    } else {
                        // An inactive token is refreshed and reported from the refresh callback.
                        // The method returns so that the final notify does not run with a null
                        // userInfo.
                        if (!AccessToken.isCurrentAccessTokenActive()) {
                            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                                @Override
                                public void OnTokenRefreshFailed(FacebookException exception) {
                                    WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, "1", "", "", body.getUser().getMobile_bind());
                                    notifyLoginSuccess(userInfo);
                                }

                                @Override
                                public void OnTokenRefreshed(AccessToken accessToken) {
                                    WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, "1", accessToken.getUserId(), accessToken.getToken(), body.getUser().getMobile_bind());
                                    notifyLoginSuccess(userInfo);
                                }
                            });
                            return;
                        } else {
                            // An active token's id and token are used, and the shared notify below
                            // reports the result.
                            String currentFbUserId = AccessToken.getCurrentAccessToken().getUserId();
                            String currentFbToken = AccessToken.getCurrentAccessToken().getToken();
                            userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, fbBind, currentFbUserId, currentFbToken, body.getUser().getMobile_bind());
                        }
                    }
                } else {
                    // Not bound, and at least one of the given Facebook values is empty, so both
                    // are passed through as given.
                    userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(), userActions, fbBind, fbUserId, fbToken, body.getUser().getMobile_bind());
                }
                notifyLoginSuccess(userInfo);
            }
        }
    }

    /**
     * The result is dropped when no WyMiddle login listener is set.
     */
    private void notifyLoginSuccess(WyUserInfo userInfo) {
        if (WyMiddle.sLoginCallbackListener != null) {
            WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
        }
    }

    /**
     * Uses the same phone validation as loginWithPhoneCode, with results going to
     * WySDK.sCallBackListenerGetVerificationCode. The request's purpose text comes from the
     * verification-code-login resource.
     */
    public void requestVerificationCode(String country_code, String phone) {
        if (!TextUtils.isEmpty(country_code) && !TextUtils.isEmpty(phone) && !ResourceUtils.isValidPhoneNumber(phone, country_code)) {
            if (WySDK.sCallBackListenerGetVerificationCode != null) {
                WySDK.sCallBackListenerGetVerificationCode.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            }
            return;
        }
        ApiClient.getInstance().sendSmsCode(RequestJsonBuilder.getInstance().createSmsCodeJson(country_code, phone, ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_login", "string"))), new WyObserver<ResponseBody>("") {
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
                if (WySDK.sCallBackListenerGetVerificationCode != null) {
                    WySDK.sCallBackListenerGetVerificationCode.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = this.getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // On "ok" the listener receives a localized "code sent" message, not data
                        // from the reply.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                WySDK.sCallBackListenerGetVerificationCode.onSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_sent", "string")));
                            }
                        } else {
                            LogUtils.logError(resultSmsCodeBody.getErrmsg());
                            if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                WySDK.sCallBackListenerGetVerificationCode.onFail(resultSmsCodeBody.getErrmsg());
                            }
                        }
                    } else {
                        if (WySDK.sCallBackListenerGetVerificationCode != null) {
                            WySDK.sCallBackListenerGetVerificationCode.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_send_error", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WySDK.sCallBackListenerGetVerificationCode != null) {
                        WySDK.sCallBackListenerGetVerificationCode.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_send_error", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * Each call's handlers answer that call's listener, so overlapping checks stay apart. On a
     * non-"ok" status the body's token value is passed to onFail.
     */
    public void notifyCheckOrder(String cpOrderId, String productId, String orderId, String status, String amount, String currency, boolean hasProductId, String payType, String receipt,
                                 String publicKey, String signatureAlgorithm, CallBackListener<String> callBackListener) {
        // This field only records the latest listener. The observer's own field below is what the
        // handlers actually use.
        this.checkOrderListener = callBackListener;
        ApiClient.getInstance().requestCheckOrder(RequestJsonBuilder.getInstance().createServerNotifyJson(cpOrderId, productId, orderId, status, amount, currency, hasProductId, payType, receipt, publicKey, signatureAlgorithm), new WyObserver<ResponseBody>() {
            // Declared inside the observer, this field shadows the outer one. So a later call that
            // replaces the outer field does not redirect this request's result.
            private final CallBackListener<String> checkOrderListener = callBackListener;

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
                if (checkOrderListener != null) {
                    // Network errors send a fixed text rather than the exception.
                    checkOrderListener.onFail("net work on error");
                }
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultNotifyCheckOrderBody checkOrderBody = this.getBody(ResultNotifyCheckOrderBody.class);
                    if (checkOrderBody != null) {
                        if (checkOrderBody.getStatus().equals("ok")) {
                            if (checkOrderListener != null) {
                                // On "ok" the listener receives the body's token value.
                                checkOrderListener.onSuccess(checkOrderBody.getToken());
                            }
                        } else {
                            if (checkOrderListener != null) {
                                checkOrderListener.onFail(checkOrderBody.getToken());
                            }
                        }
                    } else {
                        // A null body and any parse exception both send the plain "fail" text.
                        if (checkOrderListener != null) {
                            checkOrderListener.onFail("fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (checkOrderListener != null) {
                        checkOrderListener.onFail("fail");
                    }
                }
            }
        });
    }

    /**
     * Opens the friend finder when a usable Facebook token exists. Otherwise it first runs a
     * token-check login, and the shared callback opens the finder on success.
     */
    public void loginWithFacebook(Activity activity) {
        if (AccessToken.getCurrentAccessToken() != null) {
            // With an active token, no login is needed.
            if (AccessToken.isCurrentAccessTokenActive()) {
                FacebookHelper.showFriendFinder(activity);
            } else {
                // An inactive token is refreshed. A successful refresh opens the finder, and a
                // failed one falls back to the token-check login.
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        // This fallback runs inside the refresh callback and uses the activity
                        // given to loginWithFacebook.
                        initLoginButton(activity);
                        isOauthLogin = false;
                        isFbBind = false;
                        isFbTokenCheck = true;
                        loginButton.performClick();
                    }

                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        FacebookHelper.showFriendFinder(activity);
                    }
                });
            }
        } else {
            // With no token at all, the token-check login starts directly.
            initLoginButton(activity);
            this.isOauthLogin = false;
            this.isFbBind = false;
            this.isFbTokenCheck = true;
            this.loginButton.performClick();
        }
    }

    /**
     * Full login with the stored uid, account and password, used as the fallback when a
     * check-token login gets "relogin". It does not retry on "relogin" itself, so that status ends
     * in onFail with errmsg.
     */
    private void loginWithAccount(Activity activity, UserInfo userInfo, String loginType) {
        String uid = userInfo.getUid();
        String account = userInfo.getAccount();
        String pwd = userInfo.getPwd();
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson(uid, account, pwd, loginType, "", "", "", "", "", null), loginType, new WyObserver<ResponseBody>("") {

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
                e.printStackTrace();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // The caller's UserInfo object is updated in place with the new id
                                // and token, and its phone cleared, before the result is saved and
                                // applied.
                                userInfo.setUid(resultLoginBody.getUser().getId());
                                userInfo.setToken(resultLoginBody.getUser().getToken());
                                userInfo.setPhone("");
                                // Empty Facebook values make applyLoginResult decide from fb_bind
                                // and the token on the device.
                                saveLoginAndApply(activity, resultLoginBody, "", "");
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            if (WyMiddle.sLoginCallbackListener != null) {
                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.logError(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * Check-token login for a stored account. On "relogin" it retries once through
     * loginWithAccount with the account login type, and other statuses fail with errmsg.
     */
    private void loginWithAccountRelogin(Activity activity, UserInfo userInfo, String loginType) {
        String uid = userInfo.getUid();
        String account = userInfo.getAccount();
        String pwd = userInfo.getPwd();
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson(uid, account, pwd, loginType, "", "", "", "", "", null), loginType, new WyObserver<ResponseBody>("") {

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
                e.printStackTrace();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                userInfo.setUid(resultLoginBody.getUser().getId());
                                userInfo.setToken(resultLoginBody.getUser().getToken());
                                userInfo.setPhone("");
                                saveLoginAndApply(activity, resultLoginBody, "", "");
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            // 自动重新登录
                            if (resultLoginBody.getStatus().equals("relogin")) {
                                // This local loginType shadows the parameter and selects the full
                                // account login for the retry.
                                String loginType = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_wk_account", "string"));
                                loginWithAccount(activity, userInfo, loginType);

                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                }
                                LogUtils.logError(resultLoginBody.getErrmsg());
                            }
                        }
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * With a userInfo, this saves it as the current login info and logs in as that account. With
     * null, it sends empty credentials and treats the reply as a new visitor account.
     */
    private void loginWithStoredAccount(Activity activity, UserInfo userInfo, String loginType) {
        String uid = "";
        String account = "";
        String pwd = "";
        if (userInfo != null) {
            uid = userInfo.getUid();
            account = userInfo.getAccount();
            pwd = userInfo.getPwd();
            ResourceUtils.saveLoginInfo(null, userInfo);
        }
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson(uid, account, pwd, loginType, "", "", "", "", "", null), loginType, new WyObserver<ResponseBody>("") {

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
                e.printStackTrace();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
                LogUtils.log("登录失败：" + e);
            }


            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // A known account is updated in place and saved and applied like
                                // the other account logins. Without one, handleLoginResult with
                                // "visitor" writes a new account row under the visitor label.
                                if (userInfo != null) {
                                    userInfo.setUid(resultLoginBody.getUser().getId());
                                    userInfo.setToken(resultLoginBody.getUser().getToken());
                                    userInfo.setPhone("");
                                    saveLoginAndApply(activity, resultLoginBody, "", "");
                                } else {
                                    handleLoginResult(activity, resultLoginBody, "visitor", true, "", "", "");
                                }
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            // 自动重新登录
                            if (resultLoginBody.getStatus().equals("relogin")) {
                                String loginType = ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_wk_account", "string"));
                                // A relogin retry needs stored credentials, so with a null
                                // userInfo this fails instead.
                                if (userInfo != null) {
                                    loginWithAccount(activity, userInfo, loginType);
                                } else {
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "reLogin but accountInfo is null");
                                    }
                                    LogUtils.log("登录失败：reLogin but accountInfo is null");
                                }
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                }
                                LogUtils.log(resultLoginBody.getErrmsg());
                            }
                        }
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                        LogUtils.log("resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                    LogUtils.log("登录失败：" + e);
                }
            }

        });
    }

    /**
     * Server login for the Facebook token obtained in oauth mode, with results going to the
     * WyMiddle listener. isFbLogin true with a non-empty uid and token makes applyLoginResult
     * report them directly, without checking the device token.
     */
    private void loginWithOauthForMiddle(Activity activity, String type, String app_id, String uid, String token) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(app_id);
        ReqLoginOauthUser user = new ReqLoginOauthUser(uid, token);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, type);
        ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", "", "", "0", "", "", "", "", "", oauth), "0", new WyObserver<ResponseBody>("") {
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
                e.printStackTrace();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
                LogUtils.log("登录失败：" + e);
            }

            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                try {
                    ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                handleLoginResult(activity, resultLoginBody, type, true, uid, token, "");
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            if (WyMiddle.sLoginCallbackListener != null) {
                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        }
                        LogUtils.log("登录失败：resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    }
                    LogUtils.log("登录失败：" + e);
                }
            }
        });
    }

    /**
     * Sends the Facebook token to the bind endpoint. Nothing is sent and no listener is called
     * unless a bind base URL is set in SdkConfig.fbBindBaseUrl or stored under "BaseUrlFbBind".
     */
    public void bindFacebook(String type, String app_id, String uid, String token) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(app_id);
        ReqLoginOauthUser user = new ReqLoginOauthUser(uid, token);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, type);

        if (!TextUtils.isEmpty(SdkConfig.fbBindBaseUrl) || !TextUtils.isEmpty(SpUtils.getInstance().getString("BaseUrlFbBind"))) {
            ApiClient.getInstance().requestBind(RequestJsonBuilder.getInstance().createLoginOauthJson(oauth), new WyObserver<ResponseBody>("") {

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
                    // Every outcome goes to the bind listener when one is set, and otherwise to a
                    // short toast.
                    if (WySDK.sCallBackListenerFbBind != null) {
                        WySDK.sCallBackListenerFbBind.onFail("fail:" + e);
                    } else {
                        ToastUtils.showShort("fail:" + e);
                    }
                }


                @Override
                public void onNext(ResponseBody body) {
                    super.onNext(body);
                    try {
                        ResultPublicBody resultPublicBody = this.getBody(ResultPublicBody.class);
                        if (resultPublicBody != null) {
                            if (resultPublicBody.getStatus().equals("ok")) {
                                // On success the listener receives the Facebook id and token that
                                // were just bound.
                                FbUserInfo fbUserInfo = new FbUserInfo(uid, token);
                                if (WySDK.sCallBackListenerFbBind != null) {
                                    WySDK.sCallBackListenerFbBind.onSuccess(fbUserInfo);
                                } else {
                                    ToastUtils.showShort("success");
                                }
                            } else {
                                if (WySDK.sCallBackListenerFbBind != null) {
                                    WySDK.sCallBackListenerFbBind.onFail(resultPublicBody.getErrmsg());
                                } else {
                                    ToastUtils.showShort(resultPublicBody.getErrmsg());
                                }
                            }
                        } else {
                            if (WySDK.sCallBackListenerFbBind != null) {
                                WySDK.sCallBackListenerFbBind.onFail("fail：resultPublicBody is null");
                            } else {
                                ToastUtils.showShort("fail：resultPublicBody is null");
                            }
                            // The null-body case also shows a long toast, whether or not a
                            // listener is set.
                            ToastUtils.showLong("fail：resultPublicBody is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (WySDK.sCallBackListenerFbBind != null) {
                            WySDK.sCallBackListenerFbBind.onFail("fail:" + e);
                        } else {
                            ToastUtils.showShort("fail:" + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Oauth login that finds a host activity itself: the given one, else WyMiddle.mainActivity,
     * else the tracker's top activity. If none is found it fails at once, without a request.
     */
    public void loginWithOauthAuto(Activity activity, String type, String app_id, String uid, String token) {
        Activity currentActivity = activity;
        if (currentActivity == null) {
            if (WyMiddle.mainActivity == null) {
                if (ActivityTracker.getInstance().getTopActivity() != null) {
                    currentActivity = ActivityTracker.getInstance().getTopActivity();
                } else {
                    currentActivity = null;
                }
            } else {
                currentActivity = WyMiddle.mainActivity;
            }
        }
        if (currentActivity != null) {
            ReqLoginOauthApp app = new ReqLoginOauthApp(app_id);
            ReqLoginOauthUser user = new ReqLoginOauthUser(uid, token);
            ReqLoginOauth oauth = new ReqLoginOauth(app, user, type);
            // Copied into an effectively final local so that the observer can capture it.
            Activity finalCurrentActivity = currentActivity;
            ApiClient.getInstance().request(RequestJsonBuilder.getInstance().createLoginJson("", "", "", "0", "", "", "", "", "", oauth), "0", new WyObserver<ResponseBody>("") {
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
                    e.printStackTrace();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                    }
                    LogUtils.log("登录失败：" + e);
                }

                @Override
                public void onNext(ResponseBody body) {
                    super.onNext(body);
                    try {
                        ResultLoginBody resultLoginBody = this.getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser() != null) {
                                    // Uses the resolved activity, so a deferred Facebook login
                                    // started by applyLoginResult has a host even when the caller
                                    // passed null.
                                    handleLoginResult(finalCurrentActivity, resultLoginBody, type, true, uid, token, "");
                                } else {
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                    }
                                    LogUtils.log("登录失败：resultLoginBody.getUser() is null");
                                }
                            } else {
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                }
                                LogUtils.log(resultLoginBody.getErrmsg());
                            }
                        } else {
                            if (WyMiddle.sLoginCallbackListener != null) {
                                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                            }
                            LogUtils.log("登录失败：resultLoginBody is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                        }
                        LogUtils.log("登录失败：" + e);
                    }
                }
            });
        } else {
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",activity is null");
            }
        }
    }

    public void startGoogleLogin(Activity activity) {
        launchGoogleLoginActivity(activity);
    }

    /**
     * Starts GoogleLoginActivity with requestBind as both the extra and the request code. Its
     * result therefore comes back to the calling activity's onActivityResult under that code.
     */
    public void launchGoogleLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.requestBind);
        activity.startActivityForResult(intent, GoogleLoginActivity.requestBind);
    }

    /**
     * Logs in again with a stored visitor account when there is one, and otherwise registers a new
     * visitor.
     */
    public void autoLogin(Activity activity) {
        if (!hasNoAccounts()) { // 存在已登录的账号
            List<UserInfo> accounts = getAccounts();
            UserInfo anonInfo = null;
            if (accounts != null && accounts.size() > 0) {
                // The loop keeps overwriting anonInfo, so the last visitor row in query order is
                // chosen. For example, rows [visitor A, facebook B, visitor C] choose C.
                for (UserInfo info : accounts) {
                    if (info.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_visitor", "string")))) { // 游客账号重新登录
                        anonInfo = info;
                    }
                }
            }

            // A visitor found above is logged in with the check-token type, and the method
            // returns. Otherwise, with no stored accounts or none labelled visitor, the final call
            // sends empty credentials with type "0", and the reply is stored as a new visitor
            // through handleLoginResult.
            if (anonInfo != null && anonInfo.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_visitor", "string")))) { // 游客账号重新登录
                // A "relogin" reply to this check-token login falls back to a full account login
                // with the visitor's stored credentials.
                loginWithStoredAccount(activity, anonInfo, ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_type_check_token", "string")));
                return;
            }
        }

        // 直接注册游客账号
        loginWithStoredAccount(activity, null, "0");
    }
}
