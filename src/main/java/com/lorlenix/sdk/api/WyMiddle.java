package com.lorlenix.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FacebookHelper;
import com.lorlenix.sdk.fusion.FacebookLoginManager;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.fusion.GooglePayManager;
import com.lorlenix.sdk.fusion.ShareManager;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.sdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.sdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetManager;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.sdk.ui.floatball.TestEnv.FloatTestFrameManager;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.order.PayDialogFrame;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ShakeDetector;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.UriUtils;

public final class WyMiddle {
    private static boolean isClickLogin = false;
    private static String mArea = "";
    private static String mMobile = "";
    private static String mLoginType = "0";
    private static String mSmsCode = "";
    public static String wyOrderId = "";
    public static boolean isReturnGame = false;
    private static boolean sIsLoginSuccess = false;
    private static boolean sIsLogout = false;
    public static Activity mainActivity;
    public static boolean isFusionSdkInit = false;
    private static FloatingMagnetManager sFloatBall;//浮动按钮
    private static FloatTestFrameManager testFrameView;//测试环境窗口
    private static MarqueeFrameView marqueeFrameView;//marquee
    private static PopupFrameView popupFrameView;//内部webview实现的popup
    public static void fusionInit(Activity activity) {//融合sdk统一初始化
        // The platform is initialised with empty ids; isFusionSdkInit is set only after onStart
        // returns.
        FusionAdTrackingManager.getInstance().init(ResourceUtils.getContext(), "", "", "", "", "");
        FusionAdTrackingManager.getInstance().onStart(activity);
        isFusionSdkInit = true;
    }
    protected static void fusionSdkPayInit(Activity activity, WyPayInfo payInfo) {
        FacebookLoginManager.getInstance().createPayOrder(activity, payInfo);
    }
    protected static void fusionSdkLogin(Activity activity, String providerType,
                                         String appId, String providerUid, String providerToken) {
        FacebookLoginManager.getInstance().loginWithOauth(activity, providerType, appId, providerUid, providerToken);
    }

    protected static void getVerificationCode(String dialCode, String mobile) {
        FacebookLoginManager.getInstance().requestVerificationCode(dialCode, mobile);
    }
    protected static void init(Activity activity) {
        // Kept for callbacks that run later, such as the init replay and the pay hint; each entry
        // point overwrites it.
        mainActivity = activity;
        // init only runs InitUtil when the state is 1; in states 0 and 2 this call just records
        // the activity and logs. The states are 0 (not initialised or failed), 1 (pending) and 2
        // (done).
        if (getInitState() == 1) {
            InitUtil.getsInstance().onCreate(activity);
        } else {
            LogUtils.logInfo("wait for initialization to complete");
        }

    }

    /**
     * The arguments are saved before the state check so the init success callback can replay this
     * exact request. An empty loginType does nothing and fires no callback. An unknown value maps
     * to -1 and reaches the default branch, which reports failure.
     */
    protected static void login(Activity activity, String loginType, String area, String mobile, String smsCode) {
        mainActivity = activity;
        mLoginType = loginType;
        mArea = area;
        mMobile = mobile;
        mSmsCode = smsCode;
        if (getInitState() == 2) {
            if (!TextUtils.isEmpty(loginType)) {
                int type = -1;
                switch (loginType) {
                    case "0":
                        type = 0;
                        break;
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3"://token
                        type = 3;
                        break;
                    case "4":
                        type = 4;
                        break;
                    case "5":
                        type = 5;
                        break;
                    case "6":
                        type = 6;
                        break;
                }
                switch (type) {
                    case 0:
                        // After onLogout, a type "0" login goes through switchAccount instead of
                        // opening the plain login view.
                        if (sIsLogout) {
                            switchAccount();
                            sIsLogout = false;
                        } else {
                            // With a popup URL configured and no stored "userInfoUrl", a full-size
                            // popup opens instead of the login view and the method returns early.
                            if(!TextUtils.isEmpty(SdkConfig.popupUrl)){
                                if(TextUtils.isEmpty(SpUtils.getInstance().getString("userInfoUrl"))){
                                    initPopup(10000, 10000, SdkConfig.popupUrl,
                                            false, false, false, "0", false, false);
                                    return;
                                }
                            }
                            initLoginView(mainActivity, "0",null,"");
                        }
                        break;
                    case 1:
                        FacebookLoginManager.getInstance().autoLogin(mainActivity);
                        break;
                    case 2:
                        FacebookLoginManager.getInstance().startFacebookLoginMode(mainActivity, false);
                        break;
                    case 3:
                        tokenLogin(mainActivity);
                        break;
                    case 4:
                        // Type 4 falls back to login view "5" only when no popup URL is
                        // configured. With a popup URL and a stored "userInfoUrl" it opens view
                        // "0" like type 0.
                        if(!TextUtils.isEmpty(SdkConfig.popupUrl)){
                            if(TextUtils.isEmpty(SpUtils.getInstance().getString("userInfoUrl"))){
                                initPopup(10000, 10000, SdkConfig.popupUrl,
                                        false, false, false, "0", false, false);
                                return;
                            }
                            initLoginView(mainActivity, "0",null,"");
                        } else {
                            initLoginView(mainActivity, "5",null,"");
                        }
                        break;
                    case 5:
                        FacebookLoginManager.getInstance().loginWithPhoneCode(mainActivity, mArea, mMobile, mSmsCode);
                        break;
                    case 6:
                        FacebookLoginManager.getInstance().startGoogleLogin(mainActivity);
                        break;
                    default:
                        if (WySDK.sCallBackListenerLoginInfo != null) {
                            WySDK.sCallBackListenerLoginInfo.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_fail", "string")) + ",msg:loginType is error");
                        }
                        break;
                }
            }
        } else if (getInitState() == 1) {
            isClickLogin = true;
            LogUtils.logInfo("wait for initialization to complete");
        } else if (getInitState() == 0) {
            isClickLogin = true;
            InitUtil.getsInstance().onCreate(activity);
        } else {
            ToastUtils.showError(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_un_init", "string")));
        }
    }

    protected static void tokenLogin(Activity activity) {
        mainActivity = activity;
        if (getInitState() == 2) {
            UserInfo userInfo = null;
            // A read failure is swallowed and treated like missing info, so the game always gets
            // onFail("user info is null") rather than an exception.
            boolean infoIsMissing = ResourceUtils.isUserInfoMissing();
            if (!infoIsMissing) {
                try {
                    userInfo = ResourceUtils.readUserInfo();
                } catch (Exception ignored) {

                }
            }
            if (!infoIsMissing && userInfo != null) {
                FacebookLoginManager.getInstance().loginByToken(activity, userInfo);
            } else {
                if (WySDK.sCallBackListenerLoginInfo != null) {
                    WySDK.sCallBackListenerLoginInfo.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_fail", "string")) +
                            ",msg:user info is null");
                }
            }

        } else {
            ToastUtils.showError(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_un_init", "string")));
        }
    }

    protected static void wyShowAds(Activity activity, String uid, String platform, String adType, String currency, String delay) {
        // Ads, shares, SMS and bind calls below all require a successful login and otherwise only
        // toast, some also failing their listener.
        if (sIsLoginSuccess) {
            FusionAdTrackingManager.getInstance().showRewardAd(activity, uid, platform, adType, currency, delay);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    /**
     * Only type "0" or "1" with non-empty options loads an ad. Anything else is logged, with no
     * callback.
     */
    protected static void adsInit(String type, String unitId) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(unitId)) {
            if (type.equals("0") || type.equals("1")) {
                FusionAdTrackingManager.getInstance().loadRewardedAd(type, unitId);
                return;
            }
        }
        LogUtils.logInfo("传入的广告位参数异常，请检查");

    }

    protected static void adView(String uid, String type,
                                 String count, String time, String remark) {
        if (sIsLoginSuccess) {
            DeviceUtils.reportAdView(uid, type, count, time, remark);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    private static void showSwitchLoggedinAccountFragment() {
        initLoginView(mainActivity, "1", null, "");
    }

    /**
     * Only the account fields and the Facebook session are cleared; callers reset sIsLoginSuccess
     * and sIsLogout themselves.
     */
    private static void cleanAccountInfo() {
        SdkConfig.token = "";
        SdkConfig.account = "";
        SdkConfig.uid = "";
        FacebookHelper.logOutFacebook();
    }

    public static int initState = 0;

    public static int getInitState() {
        return initState;
    }

    public static void setInitState(int initState) {
        WyMiddle.initState = initState;
    }

    public static CallBackListener<String> sInitCallbackListener = new CallBackListener<String>() {
        @Override
        public void onSuccess(String message) {
            // The state must be 2 before the pending login below is replayed, because login() only
            // dispatches in state 2. Otherwise the replay would loop back into the "wait" branch.
            setInitState(2);
            FusionAdTrackingManager.getInstance().initAnalytics();
            if (WySDK.sCallBackListenerInit != null)
                WySDK.sCallBackListenerInit.onSuccess(message);
            if(!TextUtils.isEmpty(SdkConfig.installReferrer)){
                FusionAdTrackingManager.getInstance().initInstallReferrer();
            }
            if(!TextUtils.isEmpty(SdkConfig.adjustToken)){
                DeviceUtils.saveAdjustToken(SdkConfig.adjustToken);
            }
            // isClickLogin is cleared before the replay, so a login requested during init is
            // retried at most once. The replay is skipped if a login view is already open or no
            // activity was ever recorded.
            if (isClickLogin) {
                isClickLogin = false;
                if (!LoginViewDialogFrame.isShowing && mainActivity != null) {
                    // Replays with the arguments saved by the last login() call, which is why
                    // login() stores them in statics even when it cannot run yet.
                    login(mainActivity, mLoginType, mArea, mMobile, mSmsCode);
                }
            }
            LogUtils.logInfo("初始化成功:" + SdkConfig.sdkVersion);
        }

        @Override
        public void onFail(String message) {
            // Going back to 0 makes the next login() call start InitUtil again instead of waiting
            // forever.
            WyMiddle.setInitState(0);
            ToastUtils.showError(message);
            LogUtils.logInfo(message);
            if (WySDK.sCallBackListenerInit != null)
                WySDK.sCallBackListenerInit.onFail(message);
        }
    };

    public static CallBackListener<WyUserInfo> sLoginCallbackListener = new CallBackListener<WyUserInfo>() {

        @Override
        public void onSuccess(WyUserInfo userInfo) {
            // uid and token are stored before the MQTT subscribe and the game callback, so both
            // see the new account.
            SdkConfig.uid = userInfo.getUid();
            SdkConfig.token = userInfo.getToken();
            sIsLoginSuccess = true;
            initFloatBall();
            FusionAdTrackingManager.getInstance().reportContentView();
            if (SdkConfig.mqttEnabled) {
                WyMqttService.subscribe(userInfo.getUid(), userInfo.getToken());
            }
            if (WySDK.sCallBackListenerLoginInfo != null)
                WySDK.sCallBackListenerLoginInfo.onSuccess(userInfo);
            // Counts every successful login in this process, including relogins after a switch.
            WySDK.sLoginSuccessTimes += 1;
            LogUtils.logInfo("登录成功次数: " + WySDK.sLoginSuccessTimes + "，id:" + userInfo.getUid());

            // The test frame only appears when the environment is exactly "test".
            if (mainActivity != null && SdkConfig.environment.equals("test"))
                initTestFrame();
            //显示测试环境的frame窗口
        }

        @Override
        public void onFail(String message) {
            sIsLoginSuccess = false;
            LogUtils.logInfo(message);
            if (WySDK.sCallBackListenerLoginInfo != null)
                WySDK.sCallBackListenerLoginInfo.onFail(message);
        }
    };

    public static CallBackListener<String> sPayCallbackListener = new CallBackListener<String>() {

        @Override
        public void onSuccess(String message) {
            if (WySDK.sCallBackListenerPay != null)
                WySDK.sCallBackListenerPay.onSuccess(message);
        }

        @Override
        public void onFail(String message) {
            if (WySDK.sCallBackListenerPay != null) {
                WySDK.sCallBackListenerPay.onFail(message);
                // The hint dialog appears only when a game pay listener is registered, the failure
                // is not the user's own cancel, an activity is known and the last pay() call asked
                // for hints.
                if (!message.equals(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_already_cancel_pay", "string"))))
                    if (mainActivity != null && isShowHint) {
                        new CommonDialog(mainActivity, true,
                                ResourceUtils.getIdentifier("wy_my_dialog", "style"), message, new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                            }
                        }).setSureText(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_game_confirm", "string"))).setCancelText("").
                                setTitleText("").show();
                    }
            }
        }
    };

    /**
     * Set by every pay() call, so it applies to the failure of the most recent payment.
     */
    private static boolean isShowHint = true;

    protected static void pay(Activity activity, WyPayInfo payInfo, boolean isShow) {
        isShowHint = isShow;
        // While isReturnGame is set, new payments are refused with a "retry" toast instead of
        // "login first".
        if (sIsLoginSuccess && !isReturnGame) {
            // A missing server name is only logged; the payment still proceeds.
            if (TextUtils.isEmpty(payInfo.getServerName()))
                LogUtils.logInfo(SdkConfig.logTag + ",支付缺少区服名称参数！");
            FusionAdTrackingManager.getInstance().pay(activity, payInfo);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier
                    (isReturnGame ? "wy_paying_please_retry" : "wy_please_login_first", "string")));
        }
    }

    public static void otherPay(Activity activity, WyPayInfo payInfo, String orderId, ResultCreateOrderBody body) {
        if (sIsLoginSuccess && !isReturnGame) {
            initPayDialogFrame(activity, payInfo, orderId, body);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier(isReturnGame ? "wy_paying_please_retry" : "wy_please_login_first", "string")));
        }

    }

    /**
     * Reopens the pay dialog 700 ms later on the calling thread's looper. It passes no pay info
     * and no order id, so the dialog is driven by the pending wyOrderId alone. Nothing happens
     * unless both isReturnGame and wyOrderId are set.
     */
    public static void postDelayedCheckOrder(Activity activity) {
        if (isReturnGame && !TextUtils.isEmpty(wyOrderId))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPayDialogFrame(activity, null, "", null);
                }
            }, 700);
    }

    protected static void commitRoleInfo(WyRoleInfo roleInfo, boolean isCallFusionLevUp) {
        // Empty fields or "0" ids and levels are only logged; the report below is still sent.
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getRoleLev()) ||
                TextUtils.isEmpty(roleInfo.getRoleName()) || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId()) || roleInfo.getGameServerId().equals("0") ||
                roleInfo.getRoleLev().equals("0") || roleInfo.getUid().equals("0") || roleInfo.getRoleId().equals("0"))
            LogUtils.logInfo("commitRoleInfo接口参数异常:" + roleInfo.toString());
        if (TextUtils.isEmpty(roleInfo.getGameServerName()))
            LogUtils.logInfo(SdkConfig.logTag + ",commitRoleInfo缺少区服名称参数！");
        if (sIsLoginSuccess) {
            ApiClient.getInstance().post(RequestJsonBuilder.getInstance().createRoleJson(roleInfo), new WyObserver<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody value) {
                    super.onNext(value);
                    try {
                        ResultPublicBody body = getBody(ResultPublicBody.class);
                        if (body != null) {
                            // The level-up event goes to tracking only after the server answers
                            // "ok". The test environment also keeps a summary for its info frame.
                            if (body.getStatus().equals("ok")) {
                                if (isCallFusionLevUp)
                                    FusionAdTrackingManager.getInstance().onRoleLevelUp(roleInfo);
                                if (SdkConfig.environment.equals("test"))
                                    SdkConfig.roleInfoText = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() +
                                            "; Lev:" + roleInfo.getRoleLev();
                            } else if (body.getErrmsg() != null) {
                                LogUtils.logInfo("角色信息汇报error:" + body.getErrmsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }


    protected static void createRoleInfo(WyRoleInfo roleInfo) {
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getGameServerName()) ||
                TextUtils.isEmpty(roleInfo.getRoleLev()) || TextUtils.isEmpty(roleInfo.getRoleName()) || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId()) || roleInfo.getUid().equals("0"))
        {
            LogUtils.logInfo("createRoleInfo接口参数异常："+roleInfo.toString());
        }
        FusionAdTrackingManager.getInstance().onRoleCreate(roleInfo);
    }

    protected static void enterGame(WyRoleInfo roleInfo) {
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getGameServerName()) ||
                TextUtils.isEmpty(roleInfo.getRoleLev()) || TextUtils.isEmpty(roleInfo.getRoleName()) || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId()) || roleInfo.getUid().equals("0"))
            LogUtils.logInfo("enterGame接口参数异常:" + roleInfo.toString());
        FusionAdTrackingManager.getInstance().onRoleEnter(roleInfo);
        // false keeps entering the game from being tracked as a level-up.
        commitRoleInfo(roleInfo, false);
    }


    protected static void facebookShare(Activity activity, String pictureUrl) {
        if (sIsLoginSuccess) {
            ShareManager.getInstance().shareFacebookContent(activity, "", "", pictureUrl);
        } else {
            if (WySDK.sCallBackListenerFbShare != null) {
                WySDK.sCallBackListenerFbShare.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }

    }

    protected static void facebookShare(Activity activity, String quote, String url) {
        if (sIsLoginSuccess) {
            ShareManager.getInstance().shareFacebookContent(activity, quote, url, "");
        } else {
            if (WySDK.sCallBackListenerFbShare != null) {
                WySDK.sCallBackListenerFbShare.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    protected static void facebookInvite(Activity activity) {
        if (sIsLoginSuccess) {
            ShareManager.getInstance().showFriendFinder(activity);
        } else {
            if (WySDK.sCallBackListenerFbInvite != null) {
                WySDK.sCallBackListenerFbInvite.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    protected static void facebookPage(Activity activity, final String pageUrl) {
        if (sIsLoginSuccess) {
            ShareManager.getInstance().openFacebookPage(activity, pageUrl);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }


    protected static void systemShare(Activity activity, String shareType, String content) {
        if (sIsLoginSuccess)
            ShareManager.getInstance().shareToApp(activity, shareType, content);
        else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    protected static void sendSms(Activity activity, String phone, String content) {
        if (sIsLoginSuccess) {

            ShareManager.getInstance().sendSms(activity, phone, content);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    public static void showChangePwdFragment() {
        initLoginView(mainActivity, "2", null, "");
    }

    public static void showAskBindMobileFragment(Activity activity, String sceneId) {
        // Both the login flag and a non-empty uid and token are required. Either failure toasts
        // and reports onFail to the bind listener.
        if (sIsLoginSuccess) {
            if (!TextUtils.isEmpty(SdkConfig.uid) && !TextUtils.isEmpty(SdkConfig.token)) {
                initLoginView(activity, "4", new UserInfo(SdkConfig.uid, "", "", SdkConfig.token, "",
                        "", 0), sceneId);
            } else {
                ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
                if (WySDK.sCallBackListenerMobileBind != null) {
                    WySDK.sCallBackListenerMobileBind.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
                }
            }
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            if (WySDK.sCallBackListenerMobileBind != null) {
                WySDK.sCallBackListenerMobileBind.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            }
        }
    }

    public static void showBindMobileFragment() {
        initLoginView(mainActivity, "3", null, "");
    }


    protected static void selectServer(String gameServerId, String gameServerName, String uid) {
        // Missing values are only logged; the pre-login event is still reported.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(gameServerName) ||
                TextUtils.isEmpty(uid))
            LogUtils.logInfo("selectServer接口参数异常," + "gameServerId:" + gameServerId + ",gameServerName:"
                    + gameServerName + ",uid:" + uid);
        FusionAdTrackingManager.getInstance().onPreLogin(gameServerId, gameServerName, uid);
    }

    private static void initPayDialogFrame(final Activity activity, WyPayInfo payInfo, String orderId, ResultCreateOrderBody body) {
        // Removing the previous dialog first keeps only one pay dialog alive. removePayActivity
        // shows the float ball, and the lines below hide it again.
        if (sPayDialog != null) {
            removePayActivity();
            sPayDialog = null;
        }
        sPayDialog = PayDialogFrame.getInstance();
        sPayDialog.showPay(activity, payInfo, orderId, body);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    public static void floatBallNotification(String mode, String url) {
        // Does nothing until the float ball has been created by a successful login.
        if (sFloatBall != null)
            sFloatBall.showRedNotice(mode, url);
    }

    protected static void exit(final Activity activity) {
        // The quit dialog appears only when no ad is available; otherwise this method does
        // nothing.
        if (!FusionAdTrackingManager.getInstance().isAdAvailable(activity)) {
            new CommonDialog(activity, true,
                    ResourceUtils.getIdentifier("wy_my_dialog", "style"), ResourceUtils.getString(ResourceUtils.getIdentifier("wy_are_you_sure_quit_game",
                    "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Teardown runs only when the game registered an exit listener. Without one,
                    // confirming just closes the dialog. The game's onExit runs first, then the
                    // float ball, MQTT and activities are torn down, and the process is killed
                    // last.
                    if (confirm) {
                        DeviceUtils.reportEvent("", String.valueOf(System.currentTimeMillis()));
                        if (WySDK.sOnExitListener != null) {
                            WySDK.sOnExitListener.onExit();
                            removeFloatBall();
                            WyMqttService.getInstance().disconnect();
                            ActivityTracker.getInstance().finishAll(ResourceUtils.getContext());
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                    dialog.dismiss();
                }
            }).setSureText(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_game_confirm", "string"))).setCancelText(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_game_cancel", "string")))
                    .setTitleText(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_warm_prompt", "string"))).show();
        }
    }

    protected static void onLogout() {
        if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            // sIsLogout routes the next type "0" login through switchAccount.
            sIsLogout = true;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_exit",
                    "string")));
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first",
                    "string")));
        }

    }

    protected static void switchAccount() {
        // The switching flag is cleared on every call, including the "login first" path.
        SdkConfig.switchingAccount = false;
        if (sIsLogout) {
            sIsLogout = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            // When an interstitial is available, the switch-account view is not opened here.
            if (FusionAdTrackingManager.getInstance().isInterstitialAvailable(mainActivity)) {
                return;
            }
        } else if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            if (FusionAdTrackingManager.getInstance().isInterstitialAvailable(mainActivity)) {
                return;
            }
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first",
                    "string")));
            return;
        }
        // Reached only after the account was cleared on one of the two logged-in paths.
        showSwitchLoggedinAccountFragment();
    }

    public static void checkGoogleOrder() {
        if (sIsLoginSuccess) {
            GooglePayManager.getInstance().queryUnfinishedPurchases("");
        } else {
            if (WySDK.sCallBackListenerCheckGoogleOrder != null) {
                WySDK.sCallBackListenerCheckGoogleOrder.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    public static void fbBind(Activity activity) {
        if (sIsLoginSuccess)
            FacebookLoginManager.getInstance().startFacebookBind(activity);
        else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
            if(WySDK.sCallBackListenerFbBind!=null)
                WySDK.sCallBackListenerFbBind.onFail(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_please_login_first", "string")));
        }
    }

    private static void shakePhone() {
        new ShakeDetector(ResourceUtils.getContext()).setOnShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                if (!InitUtil.isShowFloatBall) {
                    InitUtil.isShowFloatBall = true;
                    showFloatBall();
                }
            }
        });
    }

    /**
     * 创建浮动窗口
     */
    private static void initFloatBall() {
        // With floatBallHidden set, the ball is never attached, so show, hide and notify calls
        // stay no-ops.
        if (SdkConfig.floatBallHidden) return;
        // A second login reattaches the existing manager instead of creating another.
        if (sFloatBall == null) {
            sFloatBall = FloatingMagnetManager.getInstance().attachToAppContext();
            shakePhone();
        } else {
            // A ball that a logout hid shows again with the new login.
            sFloatBall.attachToAppContext().setVisible(true);
        }

    }

    public static void showFloatBall() {
        if (!SdkConfig.floatBallHidden)
            if (sFloatBall != null) {
                sFloatBall.setVisible(true);
            }
    }

    public static void hideFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.setVisible(false);
        }
    }

    public static void removeFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.detach();
            // Nulling the field makes the next initFloatBall create a new manager.
            sFloatBall = null;
        }
    }

    public static void initMarquee(Context context, String text, String repetitionNumber, String backgroundColor, String fontColor, String fontSize,
     String fontBold, String topMargin, String bottomMargin,boolean isPlay, String scrollDegreeInt, String scrollDirection) {//跑马灯
        // One marquee view is kept; later calls add to it.
        if (marqueeFrameView == null)
            marqueeFrameView = MarqueeFrameView.get().add(context, text, repetitionNumber, backgroundColor, fontColor, fontSize,
                    fontBold, topMargin, bottomMargin,isPlay, scrollDegreeInt, scrollDirection);
        else
            marqueeFrameView.add(context, text, repetitionNumber, backgroundColor, fontColor, fontSize,
                    fontBold, topMargin, bottomMargin,isPlay, scrollDegreeInt, scrollDirection);
    }

    public static void removeMarquee(boolean isRemoveAll){
        if (marqueeFrameView != null){
            marqueeFrameView.remove();
            // With isRemoveAll false, the reference is kept so the next initMarquee reuses the
            // view.
            if(isRemoveAll)
                marqueeFrameView = null;
        }
    }

    /**
     * 打开popup本地图片内置webview弹窗
     */
    public static void initPopup(int width,int height,String webviewUrl,
                                 boolean isLandscape,boolean isHideLoading, boolean isGoneCloseChecked,
                                 String closePosition, boolean isShowShadow, boolean isHideEdge){
        // An empty url is ignored. One PopupFrameView is kept and later popups are added to it.
        if (!TextUtils.isEmpty(webviewUrl)) {
            if(popupFrameView == null){
                popupFrameView = PopupFrameView.get().add(width, height, webviewUrl, isLandscape,
                        isHideLoading, isGoneCloseChecked, closePosition, isShowShadow, isHideEdge);
            }else{
                popupFrameView.add(width, height, webviewUrl, isLandscape,
                        isHideLoading, isGoneCloseChecked, closePosition, isShowShadow, isHideEdge);
            }

        }
    }

    /**
     * 解析popup链接参数，关闭或打开popup
     */
    public static void analysisUrl(String url) {
        Uri uri = Uri.parse(url);
        String popupUrl = UriUtils.getQueryParam(uri, "url");
        String action = UriUtils.getQueryParam(uri, "action");
        String landscape = UriUtils.getQueryParam(uri, "landscape");
        boolean isAlpha = UriUtils.getQueryParam(uri, "is_alpha").equals("1");
        boolean isShowCloseButton = UriUtils.getQueryParam(uri, "close_button").equals("1");
        // "close" removes the popup but keeps the instance for reuse.
        if (action.equals("close")) {
            removePopup(false);
        } else {
            int width = 0;
            int height;
            try {
                // Sizes are given in dp and converted to px, for example width=300 becomes
                // dpToPx(300). A missing value gives 0. If width fails to parse, both stay 0. If
                // only height fails, width keeps its parsed value and height is 0.
                width = !TextUtils.isEmpty(UriUtils.getQueryParam(uri, "width"))
                        ? DeviceUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParam(uri, "width"))) : 0;
                if (!TextUtils.isEmpty(UriUtils.getQueryParam(uri, "height"))) {
                    height = DeviceUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParam(uri, "height")));
                } else {
                    height = 0;
                }
            } catch (Exception e) {
                LogUtils.logError("popup宽度异常，重置为0");
                height = 0;
            }
            boolean isShadeClose = !TextUtils.isEmpty(UriUtils.getQueryParam(uri, "shade_close"))
                    ? UriUtils.getQueryParam(uri, "shade_close").equals("1") : false;
            boolean isCloseDocker = !TextUtils.isEmpty(UriUtils.getQueryParam(uri, "close_docker"))
                    ? UriUtils.getQueryParam(uri, "close_docker").equals("1") : false;
            if (!TextUtils.isEmpty(popupUrl)) {
                // The float view is told about the popup before it opens, and only when a url is
                // present.
                FloatingMagnetView.onPopupOpen();
                // Values fill initPopup by position: shade_close goes in as isLandscape, is_alpha
                // as isHideLoading, close_button as isGoneCloseChecked, landscape as
                // closePosition and close_docker as isShowShadow. isHideEdge is always true.
                initPopup(width, height, ResourceUtils.decodeUrl(popupUrl), isShadeClose, isAlpha, isShowCloseButton,
                        landscape, isCloseDocker, true);
            }
        }
    }

    /**
     * 打开popupDialog本地图片弹窗
     */
    public static void initPopupDialogFrame(Activity activity,int width, int height, String pageUrl, boolean isNative, boolean isGravity,
                                            boolean isShowCloseBtn, String rollingTimes, String btnPosition, CallBackListener<String> listener){
        // A new dialog is created on each call and replaces the stored reference.
        sPopupDialog = new PopupDialogFrame();
        sPopupDialog.showPopupDialog(activity, width, height, pageUrl, isNative, isGravity,
                isShowCloseBtn, rollingTimes, false, true, btnPosition, listener);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    /**
     * 测试环境查看用户信息和角色信息界面
     */
    public static void initTestFrame() {
        if (testFrameView == null) {
            testFrameView = FloatTestFrameManager.getInstance().attachToRoot();
        } else {
            testFrameView.attachToRoot();
        }
    }

    public static void removeTestFrame() {
        if (testFrameView != null) {
            testFrameView.removeTestFrame();
            testFrameView = null;
        }
    }

    public static void removePayActivity() {
        if (sPayDialog != null) {
            sPayDialog.onRemove();
            sPayDialog = null;
        }
        // The float ball is re-enabled even when no pay dialog was open.
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }
    //删除网页
    public static void removePopup(boolean isRemoveAll) {
        if (popupFrameView != null) {
            popupFrameView.remove(isRemoveAll);
            if(isRemoveAll)
                popupFrameView = null;
        }
    }

    //删除popupDialog
    public static void removePopupDialog(){
        if (sPopupDialog != null) {
            sPopupDialog.onRemove();
            sPopupDialog = null;
        }
        // The float ball is re-enabled even when no popup dialog was open.
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }


    public static void initLoginView(Activity activity, String type, UserInfo userInfo, String sceneId) {
        // The flag is set before the view is shown so a second request gets the "logging" toast.
        // Only removeLoginView clears it, so every shown view must end there or no further login
        // view can open.
        if (!LoginViewDialogFrame.isShowing) {
            LoginViewDialogFrame.isShowing = true;
            if (sLoginView != null) {
                sLoginView = null;
            }
            sLoginView = LoginViewDialogFrame.getInstance();
            sLoginView.showLoginView(activity, type, userInfo, sceneId);
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_logging_please_retry", "string")));
        }

    }

    public static void removeLoginView() {
        // The flag is cleared first so a login can be requested again even when no view object
        // exists.
        LoginViewDialogFrame.isShowing = false;
        if (sLoginView != null) {
            sLoginView.onRemove();
            sLoginView = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }


    private static PayDialogFrame sPayDialog;
    private static LoginViewDialogFrame sLoginView;
    private static PopupDialogFrame sPopupDialog;
}
