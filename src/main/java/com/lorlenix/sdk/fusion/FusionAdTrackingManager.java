/*
 * Ties together rewarded video ads from Google Mobile Ads and Facebook Audience Network, event
 * reporting to Adjust, Facebook App Events and Firebase Analytics, Install Referrer capture, login
 * forwarding and payment start-up behind one lazily created singleton. Setup is split: init starts
 * the Facebook SDK and both ad networks, initAnalytics starts Adjust and Firebase, and
 * initInstallReferrer reads the referrer once. Every report checks the per-channel enabled field
 * set during setup, together with the matching SdkConfig switch. Rewarded ads run in two steps:
 * loadRewardedAd remembers the network type and unit, then showRewardAd shows it after a delay,
 * coordinating through the shared loading, showPending and showAfterLoad flags. Outcomes reach the
 * game through the static listeners held by WySDK and WyMiddle.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.ui.dialog.LoadingDialogManager;
import com.lorlenix.sdk.ui.floatball.FloatBallSidebarFrameLayout;
import com.lorlenix.sdk.utils.AppInitializer;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.math.BigDecimal;
import java.util.Currency;

// 广告（Google / Facebook 激励视频）、第三方统计（Firebase / Facebook / Adjust）、
// Install Referrer 以及登录、支付的融合入口
public class FusionAdTrackingManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile FusionAdTrackingManager instance;
    /**
     * "0" selects Google, as read by isGoogleAdType.
     */
    public String adType = "0";
    public String extraData = "";
    /**
     * Read from string resources when the instance is built; when empty, init falls back to the
     * default Facebook logger.
     */
    private final String facebookAppId = ResourceUtils.getString(ResourceUtils.getResId("facebook_app_id", "string"));
    public String googleClientId = ResourceUtils.getString(ResourceUtils.getResId("wy_google_client_id", "string"));
    public static String overrideOrderId = "";
    /**
     * When non-empty, overridePrice and overrideCurrency replace the amount and currency passed to
     * reportPurchase.
     */
    public static String overridePrice = "";
    public static String overrideCurrency = "";
    // 控制各统计通道启停，默认启用
    private boolean facebookEnabled = true;
    /**
     * Set through getInstance() by initAdjust: true only when an Adjust app token exists. Each
     * Adjust report also needs SdkConfig.adjustReportEnabled.
     */
    public boolean adjustEnabled = true;
    /**
     * Mirrors SdkConfig.firebaseReportEnabled once initAnalytics has run.
     */
    private boolean firebaseEnabled = true;
    /**
     * Built by loadRewardedAd with type "1", but the network request starts only in showRewardAd,
     * which attaches fbRewardedVideoListener at that point.
     */
    private RewardedVideoAd fbRewardedVideoAd;
    private String fbRewardPlacementId = "";
    private RewardedVideoAdListener fbRewardedVideoListener;
    /**
     * Holds the loaded Google ad until it is shown. It is cleared on dismissal or when it fails to
     * show, so a non-null value means an ad is ready.
     */
    private RewardedAd googleRewardedAd;
    /**
     * Built once in the constructor and attached to every Google ad just before it is shown.
     */
    private final FullScreenContentCallback fullScreenCallback;
    private InstallReferrerClient referrerClient;
    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Read by the Facebook onAdLoaded callback; set by showRewardAd and cleared on a Facebook
     * error.
     */
    private boolean showAfterLoad = false;
    /**
     * Read by the Google onAdLoaded callback, so an ad that finishes loading after a show request
     * opens at once.
     */
    private boolean showPending = false;
    /**
     * Stops showRewardedAd from starting a second Google load while one is in flight.
     */
    private boolean loading = false;
    private Activity pendingActivity;
    /**
     * Counts failed Google loads in a row. It is reset only after failures run out.
     */
    private int retryCount = 0;
    /**
     * The last type and unit passed to loadRewardedAd. They are reused for reloads, and
     * showRewardAd refuses to run while either is empty.
     */
    private String rewardType = "";
    private String rewardUnitId = "";
    /**
     * Read only inside initAdjust, so setVerboseLog must be called before it to take effect.
     */
    private boolean verboseLog = false;

    public FusionAdTrackingManager() {
        // After a dismissal the used ad is dropped and the next one is preloaded with the
        // remembered type and unit, so a later show usually finds an ad ready.
        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                LogUtils.verbose("Ad was dismissed.");
                googleRewardedAd = null;
                loadRewardedAd(rewardType, rewardUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Dropping the ad means the next show request triggers a fresh load instead of
                // reusing the one that failed.
                googleRewardedAd = null;
                notifyAdFailed("");
                LogUtils.info("Google Rewarded Video g Ad Failed ToLoad");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The loading dialog opened by showRewardAd stays up until the ad actually covers
                // the screen.
                hideLoading();
            }
        };
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static FusionAdTrackingManager getInstance() {
        if (instance == null) {
            synchronized (FusionAdTrackingManager.class) {
                if (instance == null) {
                    instance = new FusionAdTrackingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 Facebook SDK、Audience Network 与 Google Mobile Ads
     */
    public void init(Context context, String gameChannelId, String adConfigPath, String channel, String adUnit, String language) {
        // ResourceUtils.getContext() must return the Application, because it is cast to
        // Application here.
        AppInitializer appInitializer = new AppInitializer();
        Application app = (Application) ResourceUtils.getContext();
        appInitializer.init(app);
        // With a configured app id, the id is set before sdkInitialize and the logger is bound to
        // it; otherwise the logger uses the SDK's default id. In both cases facebookEnabled ends
        // up true.
        if (!TextUtils.isEmpty(facebookAppId)) {
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(ResourceUtils.getContext());
            facebookLogger = AppEventsLogger.newLogger(context, facebookAppId);
            facebookEnabled = true;
        } else {
            facebookEnabled = true;
            facebookLogger = AppEventsLogger.newLogger(context);
        }
        AudienceNetworkAds.initialize(context);
        // The completion listener is empty, and loadRewardedAd does not wait for Mobile Ads
        // initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public boolean isAdAvailable(Activity activity) {
        return false;
    }

    public boolean isGoogleAdType() {
        // Compares with "0"; any other value, including "1", counts as not Google.
        return adType.equals("0");
    }

    public boolean isInterstitialAvailable(Activity activity) {
        return false;
    }

    public boolean isForceRequestPermission() {
        return SdkConfig.forceRequestPermission;
    }

    /**
     * The loading dialog is always hidden. The listener always receives the localized generic
     * failure text, and msg appears only in the log. Nothing is logged when no listener is
     * registered.
     */
    private void notifyAdFailed(String msg) {
        hideLoading();
        if (WySDK.sCallBackListenerShowAd != null) {
            WySDK.sCallBackListenerShowAd.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_ad_fail", "string")));
            if (TextUtils.isEmpty(msg)) {
                LogUtils.info("广告播放失败：" + ResourceUtils.getString(ResourceUtils.getResId("wy_ad_fail", "string")));
            } else {
                LogUtils.info("广告播放失败：" + msg);
            }
        }
    }

    /**
     * Shows the Google ad only when one is loaded; the reward callback reports success and the
     * Adjust reward event. If no ad is ready, a load starts only when none is in flight and a type
     * and unit are known. Because showPending stays true, onAdLoaded then calls back into this
     * method to show the ad.
     */
    private void showRewardedAd(Activity activity) {
        if (this.googleRewardedAd != null) {
            hideLoading();
            showPending = false;
            googleRewardedAd.setFullScreenContentCallback(fullScreenCallback);
            googleRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    LogUtils.verbose("The user earned the reward.");
                    rewardItem.getAmount();
                    rewardItem.getType();
                    if (WySDK.sCallBackListenerShowAd != null) {
                        WySDK.sCallBackListenerShowAd.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("wy_ad_success", "string")));
                    }
                    // The reward event needs a token, an Adjust app token found at init and the
                    // global Adjust switch.
                    if (!TextUtils.isEmpty(SdkConfig.adjustAdRewardEventToken) && adjustEnabled && SdkConfig.adjustReportEnabled) {
                        AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAdRewardEventToken);
                        adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                        Adjust.trackEvent(adjustEvent);
                    }
                }
            });
        } else {
            LogUtils.info("The rewarded ad wasn't ready yet.");
            if (!loading && !TextUtils.isEmpty(rewardType) && !TextUtils.isEmpty(rewardUnitId)) {
                loadRewardedAd(rewardType, rewardUnitId);
            }
        }
    }

    public void initPlatform(Context context, String gameChannelId, String adConfigPath, String channel, String adUnit, String language) {
    }

    /**
     * 初始化 Adjust 与 Firebase Analytics
     */
    public void initAnalytics() {
        // Adjust comes first, then Firebase. SdkConfig must already hold the tokens and switches,
        // since both are read here.
        initAdjust();
        boolean firebaseInitSuccess;
        if (SdkConfig.firebaseReportEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(ResourceUtils.getContext());
            firebaseInitSuccess = true;
        } else {
            LogUtils.info("firebase init fail");
            firebaseInitSuccess = false;
        }
        firebaseEnabled = firebaseInitSuccess;
    }

    /**
     * @param activity
     */
    public void onDestroy(Activity activity) {
        // After this, a Facebook show request fails through notifyAdFailed until
        // loadRewardedAd("1") builds a new ad.
        if (fbRewardedVideoAd != null) {
            fbRewardedVideoAd.destroy();
            fbRewardedVideoAd = null;
        }
    }

    /**
     * 上报注册事件
     * @param registerType
     * @param externalUid
     */
    public void reportRegister(String registerType, String externalUid) {
        // An empty Adjust register token skips all three channels, not just Adjust.
        if (TextUtils.isEmpty(SdkConfig.adjustRegisterEventToken)) {
            return;
        }
        if (facebookLogger != null && facebookEnabled && SdkConfig.facebookReportEnabled) {
            Bundle parameter = new Bundle();
            // Sent with an empty parameter bundle; registerType and externalUid go only to Adjust
            // and Firebase.
            facebookLogger.logEvent("fb_mobile_complete_registration", parameter);
        }
        if (adjustEnabled && SdkConfig.adjustReportEnabled) {
            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustRegisterEventToken);
            adjustEvent.addCallbackParameter("registerType", registerType);
            adjustEvent.addCallbackParameter("uid", externalUid);
            Adjust.trackEvent(adjustEvent);
        }
        // firebaseAnalytics stays null until initAnalytics runs with Firebase enabled, so this
        // channel is silent before then.
        if (firebaseAnalytics != null && firebaseEnabled && SdkConfig.firebaseReportEnabled) {
            Bundle parameter = new Bundle();
            parameter.putString("uid", externalUid);
            parameter.putString("registerType", registerType);
            firebaseAnalytics.logEvent("sign_up", parameter);
        }
    }

    /**
     * 上报登录事件
     */
    public void reportContentView() {
        // Gated on the Adjust login token for every channel. Facebook receives a content-view
        // event with a value of 1, while Adjust and Firebase get the uid from SdkConfig.
        if (TextUtils.isEmpty(SdkConfig.adjustLoginEventToken)) {
            return;
        }
        if (facebookLogger != null && facebookEnabled && SdkConfig.facebookReportEnabled) {
            Bundle parameter = new Bundle();
            facebookLogger.logEvent("fb_mobile_content_view", 1, parameter);
        }
        if (adjustEnabled && SdkConfig.adjustReportEnabled) {
            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustLoginEventToken);
            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
            Adjust.trackEvent(adjustEvent);
        }
        if (firebaseAnalytics != null && firebaseEnabled && SdkConfig.firebaseReportEnabled) {
            Bundle parameter = new Bundle();
            parameter.putString("uid", SdkConfig.uid);
            firebaseAnalytics.logEvent("login", parameter);
        }
    }

    /**
     * 上报支付事件
     * @param orderId
     * @param orderAmount
     * @param orderCurrency
     */
    public void reportPurchase(String orderId, String orderAmount, String orderCurrency) {
        // Example: orderAmount "9.99" with overridePrice "4.99" reports 4.99. The currency is
        // taken from overrideCurrency the same way.
        String price = orderAmount;
        String currency = orderCurrency;
        // 若设置了覆盖值，则优先使用
        if (!TextUtils.isEmpty(overridePrice)) {
            price = overridePrice;
        }
        if (!TextUtils.isEmpty(overrideCurrency)) {
            currency = overrideCurrency;
        }
        // A missing amount or currency only logs and returns, so none of the channels reports.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
            LogUtils.info("report amount is null!");
            return;
        }
        // Like the other reports, an empty Adjust purchase token silences Facebook and Firebase
        // too.
        if (TextUtils.isEmpty(SdkConfig.adjustPurchaseEventToken)) {
            return;
        }
        if (facebookLogger != null && facebookEnabled && SdkConfig.facebookReportEnabled) {
            Bundle parameter = new Bundle();
            parameter.putString("fb_content_type", "orderId");
            parameter.putString("fb_content_id", orderId);
            // price must parse as a decimal and currency must be an ISO 4217 code. BigDecimal and
            // Currency.getInstance throw on anything else, and nothing here catches it.
            facebookLogger.logPurchase(new BigDecimal(price), Currency.getInstance(currency), parameter);
            LogUtils.info("fb report");
        }
        if (adjustEnabled && SdkConfig.adjustReportEnabled) {
            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustPurchaseEventToken);
            // Float.parseFloat needs the same numeric string. The order id is set on the event so
            // Adjust can match it with the purchase.
            adjustEvent.setRevenue(Float.parseFloat(price), currency);
            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
            adjustEvent.setOrderId(orderId);
            Adjust.trackEvent(adjustEvent);
            LogUtils.info("adjust report");
        }
        if (firebaseAnalytics != null && firebaseEnabled && SdkConfig.firebaseReportEnabled) {
            Bundle parameter = new Bundle();
            parameter.putString("uid", SdkConfig.uid);
            parameter.putString("orderId", orderId);
            parameter.putString("value", price);
            parameter.putString("currency", currency);
            // Firebase gets the price as a string under "value", along with uid, orderId and
            // currency, under this event name.
            firebaseAnalytics.logEvent("add_to_wishlist", parameter);
            LogUtils.info("firebase report");
        }
    }

    public void initInstallReferrer() {
        // Connects to the Play Store referrer service. Only the OK response is handled, and a
        // referrer is saved only when it is non-empty.
        referrerClient = InstallReferrerClient.newBuilder(ResourceUtils.getContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        ReferrerDetails response = null;
                        try {
                            // A RemoteException leaves response null. Nothing is saved, but the
                            // connection is still ended below.
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (null != response) {
                            String installReferrer = "";
                            if (!(response.getInstallReferrer() == null)) {
                                installReferrer = response.getInstallReferrer();
                            }
                            String referrerClickTime = "";
                            String installBeginTime = "";
                            String referrerClickTimeServer = "";
                            String installBeginTimeServer = "";
                            String installVersion = "";
                            String googlePlayInstant = "";
                            // With skipReferrerDetails set, the six detail fields are saved as
                            // empty strings next to the referrer.
                            if (!SdkConfig.skipReferrerDetails) {
                                referrerClickTime = String.valueOf(response.getReferrerClickTimestampSeconds());
                                installBeginTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                                referrerClickTimeServer = String.valueOf(response.getReferrerClickTimestampServerSeconds());
                                installBeginTimeServer = String.valueOf(response.getInstallBeginTimestampServerSeconds());
                                installVersion = "";
                                if (!(response.getInstallVersion() == null)) {
                                    installVersion = response.getInstallVersion();
                                }
                                // The instant-app flag is stored as the string "1" or "0".
                                googlePlayInstant = "0";
                                if (response.getGooglePlayInstantParam()) {
                                    googlePlayInstant = "1";
                                }
                            }
                            if (!TextUtils.isEmpty(installReferrer)) {
                                DeviceUtils.saveInstallReferrer(installReferrer, referrerClickTime, installBeginTime, referrerClickTimeServer, installBeginTimeServer, installVersion, googlePlayInstant);
                            }
                        }
                        // The referrer is read once, so the connection is closed straight after
                        // reading it.
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A share result goes to both Facebook callback managers that exist. Any other request
        // reaches FacebookLoginManager only while one of its login, bind or token-check flows is
        // flagged active.
        if (requestCode == FacebookHelper.shareRequestCode) {
            CallbackManager callbackManager = FloatBallSidebarFrameLayout.callbackManager;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            if (FacebookHelper.callbackManager != null) {
                FacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if ((FacebookLoginManager.getInstance().isOauthLogin || FacebookLoginManager.getInstance().isFbAccountLogin || FacebookLoginManager.getInstance().isFbBind || FacebookLoginManager.getInstance().isFbTokenCheck)) {
            FacebookLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onStart(Activity activity) {
    }

    /**
     * Takes effect only when set before initAdjust builds the Adjust config.
     */
    public void setVerboseLog(boolean flag) {
        verboseLog = flag;
    }

    public void hideLoading() {
        // Called from every ad outcome path, so the dialog opened by showLoading is closed whether
        // the ad shows, fails or completes.
        LoadingDialogManager.getInstance().dismiss();
    }

    public void showLoading(final Activity activity, final String msg) {
        LoadingDialogManager.getInstance().show(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void initAdjust() {
        // Adjust starts only when an app token exists. Otherwise adjustEnabled is turned off, and
        // every Adjust report in this class is skipped.
        String adjustToken = SdkConfig.adjustAppToken;
        String adjustSecret = SdkConfig.adjustAppSecret;
        // Only the exact resource value "true" turns on sandbox mode.
        boolean adjustSandbox = ResourceUtils.getString(ResourceUtils.getResId("wy_adjust_sandbox", "string")).equals("true");
        if (!TextUtils.isEmpty(adjustToken)) {
            String environment = "";
            // A debug build or the sandbox resource selects the sandbox environment; anything else
            // uses production.
            if (ResourceUtils.isDebug() || adjustSandbox) {
                LogUtils.info("adjust debug");
                environment = "sandbox";
            } else {
                LogUtils.info("adjust production");
                environment = "production";
            }
            if (TextUtils.isEmpty(environment)) {
                LogUtils.info("adjust production");
                environment = "production";
            }
            AdjustConfig config = new AdjustConfig(ResourceUtils.getContext(),
                    adjustToken,
                    environment);
            // 密钥格式形如 "(a, b, c, d, e)"，需恰好五段整数
            if (!TextUtils.isEmpty(adjustSecret) && adjustSecret.contains(",")) {
                // Example: "(11, 22, 33, 44, 55)" becomes "11,22,33,44,55" and splits into five
                // pieces. Any other piece count leaves the secret unset, and a piece that is not
                // an integer throws NumberFormatException out of this method.
                String secretDigits = adjustSecret.replace(")", "").replace("(", "").replace(" ", "");
                String[] keys = secretDigits.split(",");
                if (keys != null && keys.length == 5) {
                    int[] secretInt = new int[5];
                    for (int i = 0; i < keys.length; i++) {
                        secretInt[i] = Integer.parseInt(keys[i]);
                    }
                    config.setAppSecret(secretInt[0], secretInt[1], secretInt[2], secretInt[3], secretInt[4]);
                    LogUtils.info("adjust secret true");
                }
            }
            // 将 TA distinct_id 写入 Adjust 会话回调参数
            if (!TextUtils.isEmpty(SdkConfig.taDistinctId)) {
                // Session parameters are added before Adjust.onCreate, so the ids stored by
                // setTrackingIds only appear if it ran before this method.
                Adjust.addSessionCallbackParameter("ta_distinct_id", SdkConfig.taDistinctId);
            }
            // 将 TA account_id 写入 Adjust 会话回调参数
            if (!TextUtils.isEmpty(SdkConfig.taAccountId)) {
                Adjust.addSessionCallbackParameter("ta_account_id", SdkConfig.taAccountId);
            }
            // Each non-empty adid from attribution is kept in SdkConfig and also persisted through
            // DeviceUtils.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    LogUtils.info("adjust adid：" + attribution.adid);
                    if (attribution != null && !TextUtils.isEmpty(attribution.adid)) {
                        SdkConfig.adjustAdid = attribution.adid;
                        DeviceUtils.saveAdid(SdkConfig.adjustAdid);
                    }
                }
            });
            if (verboseLog) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // Lifecycle callbacks keep Adjust's resume and pause in step with activities from now
            // on. The explicit onResume covers an activity already in the foreground, which will
            // not get onActivityResumed until it resumes again.
            Adjust.onCreate(config);
            final Application application = (Application) ResourceUtils.getContext();
            application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            getInstance().adjustEnabled = true;
            Adjust.onResume();
        } else {
            getInstance().adjustEnabled = false;
            LogUtils.info("adjust init fail,msg:adjustToken is null");
        }
    }

        /**
     * 用于登录接口使用
     * @param activity
     */
    public void login(Activity activity, String loginType, String appId, String uid, String token) {
        // The activity is chosen in this order: the argument, then WyMiddle.mainActivity, then the
        // top activity from ActivityTracker.
        Activity ac = null;
        if (activity != null) {
            ac = activity;
        } else if (WyMiddle.mainActivity != null) {
            ac = WyMiddle.mainActivity;
        } else if (ActivityTracker.getInstance().getTopActivity() != null) {
            ac = ActivityTracker.getInstance().getTopActivity();
        }
        if (ac != null) {
            // Both outcomes remove the SDK login view before forwarding the result to the game's
            // login listener.
            WySDK.fusionSdkLogin(ac, loginType, appId, uid, token, new CallBackListener<WyUserInfo>() {
                @Override
                public void onSuccess(WyUserInfo userInfo) {
                    LogUtils.info("登录成功");
                    WyMiddle.removeLoginView();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtils.info(msg);
                    WyMiddle.removeLoginView();
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(msg);
                    }
                }
            });
        } else {
            // With no activity at all, the login fails at once with the localized message plus an
            // "activity is null" suffix.
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")) + ",activity is null");
            }
        }
    }

    public void onPreLogin(String gameServerId, String gameServerName, String uid) {
    }

    public void onLogout(String externalUid) {
    }

    public void pay(Activity activity, WyPayInfo wyPayInfo) {
        // The bill number, amount and uid are all required. Any empty one fails with the "fill in
        // completely" message and starts no payment.
        if (TextUtils.isEmpty(wyPayInfo.getCpBillNo())
                || TextUtils.isEmpty(wyPayInfo.getOrderAmount())
                || TextUtils.isEmpty(wyPayInfo.getUid())) {
            if (WyMiddle.sPayCallbackListener != null) {
                WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
            }
        } else {
            // The amount must also pass ResourceUtils.isNumber. A failure is reported and logged
            // only when a listener is registered, but the method returns either way.
            if (!ResourceUtils.isNumber(wyPayInfo.getOrderAmount())) {
                if (WyMiddle.sPayCallbackListener != null) {
                    WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
                    LogUtils.info("pay fail:The amount is not a number");
                }
                return;
            }
            // The Google purchase flow starts before the add-to-cart report. The purchase event
            // itself is sent separately through reportPurchase.
            GooglePayManager.getInstance().initPay(activity, wyPayInfo);
            // As elsewhere, an empty Adjust add-to-cart token skips all three channels.
            if (!TextUtils.isEmpty(SdkConfig.adjustAddToCartEventToken)) {
                if (facebookLogger != null && facebookEnabled && SdkConfig.facebookReportEnabled) {
                    Bundle parameter = new Bundle();
                    parameter.putString("fb_content_id", SdkConfig.uid);
                    facebookLogger.logEvent("fb_mobile_add_to_cart", parameter);
                }
                if (adjustEnabled && SdkConfig.adjustReportEnabled) {
                    AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAddToCartEventToken);
                    adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                    Adjust.trackEvent(adjustEvent);
                }
                if (firebaseAnalytics != null && firebaseEnabled && SdkConfig.firebaseReportEnabled) {
                    Bundle parameter = new Bundle();
                    parameter.putString("uid", SdkConfig.uid);
                    firebaseAnalytics.logEvent("add_to_cart", parameter);
                }
            }
        }
    }

    public void onRoleCreate(WyRoleInfo info) {
    }

    public void onRoleEnter(WyRoleInfo info) {
    }

    public void onRoleLevelUp(WyRoleInfo info) {
    }

    /**
     * Registered by initAdjust on the Application. It forwards only resume and pause to Adjust and
     * ignores every other lifecycle step.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }
    }

    /**
     * 加载激励视频广告，"0" 为 Google，"1" 为 Facebook
     *
     * @param unitId 广告ID
     */
    public void loadRewardedAd(final String type, final String unitId) {
        // Remembers type and unit for reloads and for showRewardAd. Type "0" loads a Google ad
        // right away. Type "1" only builds the Facebook ad and its listener, because the Facebook
        // request is sent later in showRewardAd with reward data attached.
        loading = true;
        rewardType = type;
        rewardUnitId = unitId;
        if (type.equals("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(ResourceUtils.getContext(), unitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            loading = false;
                            LogUtils.info("Rewarded Video Ads Loaded Success");
                            googleRewardedAd = rewardedAd;
                            // The ad is shown at once only when a show request is waiting and an
                            // activity was recorded for it.
                            if (showPending && pendingActivity != null) {
                                showRewardedAd(pendingActivity);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(final LoadAdError loadAdError) {
                            loading = false;
                            googleRewardedAd = null;
                            // Example: the first failure sets retryCount to 1 and retries after
                            // 1000 ms. The fourth failure in a row makes it 4, which is greater
                            // than 3, so the game is notified and the counter returns to 0. That
                            // makes one attempt plus three retries.
                            retryCount += 1;
                            // 失败超过 3 次才通知失败，否则 1 秒后重试
                            if (retryCount > 3) {
                                notifyAdFailed("");
                                LogUtils.info("google 广告加载失败 onError: " + loadAdError.getMessage());
                                retryCount = 0;
                            } else {
                                // new Handler() binds to the calling thread's Looper, which is
                                // where the ad SDK delivers this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.info("Rewarded Video g Ad Failed ToLoad:重试" + retryCount + "次，" + loadAdError.getMessage());
                                        // Uses the fields rather than the original arguments, so a
                                        // newer loadRewardedAd call in between changes what is
                                        // retried.
                                        loadRewardedAd(rewardType, rewardUnitId);
                                    }
                                }, 1000);
                            }
                        }
                    });
        } else if (type.equals("1")) {
            if (!TextUtils.isEmpty(SdkConfig.facebookRewardPlacementId)) {
                fbRewardPlacementId = SdkConfig.facebookRewardPlacementId;
                // A new ad object is built on every type "1" call and replaces the previous one
                // without destroying it.
                fbRewardedVideoAd = new RewardedVideoAd(ResourceUtils.getContext(), fbRewardPlacementId);
                fbRewardedVideoListener = new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError error) {
                        loading = false;
                        // Clearing showAfterLoad makes sure a later successful load does not pop
                        // up an ad nobody is waiting for.
                        showAfterLoad = false;
                        notifyAdFailed("");
                        LogUtils.info("Rewarded video ad failed to load: " + error.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        loading = false;
                        // Only an explicit show request opens the ad. A load with no request
                        // behind it just leaves the ad ready.
                        if (showAfterLoad) {
                            fbRewardedVideoAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Completion, not closing, earns the reward: it sends the success callback
                        // and the Adjust reward event.
                        loading = false;
                        hideLoading();
                        if (WySDK.sCallBackListenerShowAd != null) {
                            WySDK.sCallBackListenerShowAd.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("wy_ad_success", "string")));
                        }
                        if (!TextUtils.isEmpty(SdkConfig.adjustAdRewardEventToken) && adjustEnabled && SdkConfig.adjustReportEnabled) {
                            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAdRewardEventToken);
                            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                            Adjust.trackEvent(adjustEvent);
                        }
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // Closing only hides the dialog. Unlike the Google path, no new Facebook
                        // ad is prepared here.
                        loading = false;
                        hideLoading();
                    }
                };
            }
        }
    }

    /**
     * 展示激励视频广告，需先调用 loadRewardedAd
     */
    public void showRewardAd(final Activity activity, final String uid, final String rewardMode, String aType, final String currency, String delay) {
        // loadRewardedAd must have run with a non-empty type and unit, otherwise the request fails
        // at once.
        if (TextUtils.isEmpty(rewardType) || TextUtils.isEmpty(rewardUnitId)) {
            String errorMsg = "广告加载错误：广告初始化接口未调用";
            notifyAdFailed(errorMsg);
            return;
        }
        // With a null activity the previous pendingActivity is kept and no loading dialog is
        // shown.
        if (activity != null) {
            pendingActivity = activity;
            showLoading(activity, "loading...");
        }
        // The ad-show event goes out before the parameters are checked, so a request that fails
        // just below still counts as a show.
        if (!TextUtils.isEmpty(SdkConfig.adjustAdShowEventToken) && adjustEnabled && SdkConfig.adjustReportEnabled) {
            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAdShowEventToken);
            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
            Adjust.trackEvent(adjustEvent);
        }
        showAfterLoad = true;
        // Only aType "0" is accepted here; any other value fails. The network is chosen by
        // rewardMode below, not by aType.
        if (aType.equals("0")) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(currency)) {
                String errorMsg = "广告加载错误：uid 或 currency 参数异常";
                notifyAdFailed(errorMsg);
                return;
            }
            String customUid = uid;
            // A caller uid that differs from SdkConfig.uid is replaced: "u1" with a configured
            // "u2" gives "u2". The argument only has to be non-empty.
            if (!customUid.equals(SdkConfig.uid)) {
                customUid = SdkConfig.uid;
            }
            String reward_mode = "0";
            // rewardMode "1" means Facebook and "0" means Google. Empty or any other value falls
            // back to "0".
            if (!TextUtils.isEmpty(rewardMode) && (rewardMode.equals("0") || rewardMode.equals("1"))) {
                reward_mode = rewardMode;
            }
            // The delay is in milliseconds and defaults to 1000. A non-numeric delay makes
            // Long.parseLong throw before anything is scheduled.
            long delayTime = 1000L;
            if (!TextUtils.isEmpty(delay)) {
                delayTime = Long.parseLong(delay);
            }
            // Set before the delay, so a Google load that completes while the delay runs shows the
            // ad through onAdLoaded.
            showPending = true;
            final String adMode = reward_mode;
            final String rewardUid = customUid;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adMode.equals("0")) {
                        showRewardedAd(activity);
                    } else if (adMode.equals("1")) {
                        // Carries the resolved uid and the currency into the Facebook request,
                        // where they serve as the reward data.
                        RewardData rewardData = new RewardData(rewardUid, currency);
                        if (fbRewardedVideoAd != null) {
                            showPending = false;
                            // loadAd starts the Facebook request. Its onAdLoaded then shows the ad
                            // because showAfterLoad is true.
                            fbRewardedVideoAd.loadAd(fbRewardedVideoAd.buildLoadAdConfig().withAdListener(fbRewardedVideoListener).withRewardData(rewardData).build());
                        } else {
                            notifyAdFailed("");
                        }
                    }
                }
            }
            , delayTime);
        } else {
            String errorMsg = "广告加载错误：广告类型异常";
            notifyAdFailed(errorMsg);
            return;
        }
    }

    /**
     * 记录 TA distinct_id / account_id，供 initAdjust 写入 Adjust 会话回调参数
     */
    public void setTrackingIds(String distinctId, String accountId) {
        // Only non-empty values overwrite, so an empty argument keeps the id stored earlier.
        if (!TextUtils.isEmpty(distinctId)) {
            SdkConfig.taDistinctId = distinctId;
        }
        if (!TextUtils.isEmpty(accountId)) {
            SdkConfig.taAccountId = accountId;
        }
    }

    /**
     * 分别向 Adjust、Facebook、Firebase 上报自定义事件，参数为空则跳过对应通道
     */
    public void trackEvent(String adjustEvent, String facebookEvent, String firebaseEvent) {
        // Each channel is independent: an empty name skips only that channel, and the usual
        // enabled and switch checks still apply.
        if (!TextUtils.isEmpty(adjustEvent)) {
            if (adjustEnabled && SdkConfig.adjustReportEnabled) {
                AdjustEvent event = new AdjustEvent(adjustEvent);
                event.addCallbackParameter("uid", SdkConfig.uid);
                Adjust.trackEvent(event);
                LogUtils.debug("adjust event " + adjustEvent);
            }
        }
        if (!TextUtils.isEmpty(facebookEvent)) {
            if (facebookLogger != null && facebookEnabled && SdkConfig.facebookReportEnabled) {
                Bundle parameter = new Bundle();
                facebookLogger.logEvent(facebookEvent, parameter);
                LogUtils.debug("facebook event " + facebookEvent);
            }
        }
        if (!TextUtils.isEmpty(firebaseEvent)) {
            if (firebaseAnalytics != null && firebaseEnabled && SdkConfig.firebaseReportEnabled) {
                Bundle parameter = new Bundle();
                parameter.putString("uid", SdkConfig.uid);
                firebaseAnalytics.logEvent(firebaseEvent, parameter);
                LogUtils.debug("firebase event " + firebaseEvent);
            }
        }
    }
}
