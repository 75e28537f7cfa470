/*
 * Static entry point a host game calls for SDK start-up, login, payment, role reporting, sharing,
 * ads and Activity lifecycle forwarding. Most calls store the caller's listener in a public static
 * field, replacing any earlier one, and then hand the work to WyMiddle. Calls must come in order:
 * onCreate before init, and onResume before login. init checks the storage permission and may
 * pause for the system dialog, resuming from onRequestPermissionsResult. It then polls briefly for
 * the Google ad id before WyMiddle.init runs. onStop and onResume use isForeground to drop and
 * restore the MQTT subscription and to record active times.
 */
package com.lorlenix.sdk.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.GooglePayManager;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class WySDK {
    /**
     * Request code passed to requestPermissions; requestPermissionsResult only acts on results
     * carrying 33, so the host's own permission request codes must use other values.
     */
    private final static int WY_REQUEST_CODE = 33;
    /**
     * Set by both pay overloads only after every check passes; a second pay replaces the listener
     * of the first.
     */
    static public CallBackListener<String> sCallBackListenerPay;
    /**
     * Activity传参
     */
    private static Activity mainActivity;
    /**
     * 登录结果回调
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerLoginInfo;

    /**
     * Each listener field below holds the listener from the latest call of its matching method,
     * for example facebookShare or checkGoogleOrder; calling again before a result arrives
     * overwrites it.
     */
    static public CallBackListener<String> sCallBackListenerGetVerificationCode;
    static public CallBackListener<String> sCallBackListenerFbShare;
    static public CallBackListener<String> sCallBackListenerFbInvite;
    static public CallBackListener<FbUserInfo> sCallBackListenerFbBind;
    static public CallBackListener<String> sCallBackListenerShowAd;
    static public CallBackListener<String> sCallBackListenerCheckGoogleOrder;
    public static CallBackListener<String> sCallBackListenerMobileBind;
    public static CallBackListener<String> sCallBackListenerInit;
    public static CallBackListener<WyUserInfo> sCallBackListenerFusionSdkLogin;
    public static CallBackListener<String> sCallBackListenerFusionPay;

    /**
     * 用户账号切换回调
     */
    static public SwitchAccountListener sSwitchAccountListener;
    /**
     * 退出接口回调
     */
    static public OnExitListener sOnExitListener;
    /**
     * 是否已经请求权限
     */
    private static boolean isRequestPermission;
    /**
     * 是否成功开始运行程序，即onCreate()是否被调用
     */
    private static boolean isOnCreate;

    /**
     * 是否成功运行到游戏，即onResume()是否被调用
     */
    private static boolean isOnResume;
    /**
     * 用于统计调用次数
     */
    public static int sLoginSuccessTimes;
    /**
     * Counts login calls accepted on the main thread; only used in the log line.
     */
    private static int sInvokeLoginTimes;
    /**
     * Retry counter for the Google ad id wait in initAfterGetPermission, capped at 8 and reset to
     * 0 once WyMiddle.init runs.
     */
    private static int connectTimes = 0;
    /**
     * Starts true so the first onResume does not resubscribe; only onStop can set it false.
     */
    public static boolean isForeground = true;

    /**
     * sdk初始化接口
     *
     * @param activity Activity 实例
     */
    public static void init(String appId, String appSecret, Activity activity, CallBackListener<String> listener) {
        // Passes isGetAdid as true, so the storage permission may be requested before init
        // continues.
        init(appId, appSecret, activity, true, listener);
    }

    public static void setTaId(String distinctId, String accountId) {
        FusionAdTrackingManager.getInstance().setTrackingIds(distinctId, accountId);
    }

    public static void sendSystem(Activity activity, String shareType, String shareUrl) {
        LogUtils.log("sendSystem type:" + shareType);
        WyMiddle.systemShare(activity, shareType, shareUrl);
    }

    /**
     * sdk初始化接口
     *
     * @param activity Activity 实例
     */
    static public void init(String appId, String appSecret, Activity activity, boolean isGetAdid, CallBackListener<String> listener) {
        // isOnCreate is only set by onCreate; without it this call shows a toast and stores
        // nothing, not even the listener.
        if (isOnCreate) {
            // The state is set before the parameter check, so it is already 1 when the call
            // returns early with a parameter error; requestPermissionsResult reads this state to
            // decide whether to resume init.
            WyMiddle.setInitState(1);
            if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getId("wy_init_parameter_error", "string")));
                LogUtils.log(ResourceUtils.getString(ResourceUtils.getId("wy_init_parameter_error", "string")));
                return;
            }
            LogUtils.log("init: " + activity.toString());
            // The id and secret go both into SdkConfig for this process and into SpUtils under the
            // keys WY_APP_ID and WY_APP_SECRET.
            SdkConfig.appId = appId;
            SpUtils.getInstance().putString("WY_APP_ID", appId);
            SdkConfig.appSecret = appSecret;
            SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
            // The init listener is only stored here; nothing in this class invokes it.
            WySDK.sCallBackListenerInit = listener;
            //初始化获取权限
            getPermission(activity, isGetAdid);
        } else {
            ToastUtils.showShort("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.log("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * 判断权限信息
     */
    private static void getPermission(Activity activity, boolean isGetAdid) {
        // Kept because requestPermissionsResult receives no Activity but must resume init on this
        // one.
        mainActivity = activity;
        //需要申请的权限
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        //遍历-判断权限
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(activity, permission);
            boolean isWriter = permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A missing permission clears hasStoragePermission; a request is only considered when
            // isGetAdid is true, otherwise isRequestPermission keeps its earlier value.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {  // 未获取权限
                //记录-权限状态
                if (isWriter) {
                    SdkConfig.hasStoragePermission = false;
                }
                if (isGetAdid) {
                    //处理-未同意权限
                    if (FusionAdTrackingManager.getInstance().isForceRequestPermission() || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        isRequestPermission = true;
                        ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);  // 调用方法进行提示系统对话框
                    } else {

                        isRequestPermission = false;
                    }
                }

            } else {  // 有权限执行相关逻辑
                //记录-权限状态
                if (isWriter) {
                    SdkConfig.hasStoragePermission = true;
                }

            }
        }
        // When the dialog was shown, init stops here and requestPermissionsResult resumes it with
        // the user's answer.
        if (!isRequestPermission) {
            initAfterGetPermission(activity);
        }

    }

    /**
     * 权限同意后处理
     */
    private static void initAfterGetPermission(Activity activity) {
        // Fusion init runs once; later passes through this method, including each retry, skip it
        // while isFusionSdkInit is true.
        if (!WyMiddle.isFusionSdkInit) {
            WyMiddle.fusionInit(activity);
        }
        // Waits for the Google ad id with up to 8 retries 200 ms apart, so WyMiddle.init starts at
        // most about 1.6 s late; if the id appears before the third retry, init runs at about 600
        // ms. new Handler() binds to the calling thread's Looper, so this path needs a Looper
        // thread.
        if (TextUtils.isEmpty(SdkConfig.googleAdid) && connectTimes < 8) {

            connectTimes++;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initAfterGetPermission(activity);
                }
            }, 200L);
        } else {
            // Reset so a later init gets the full 8 retries again.
            connectTimes = 0;
            //初始化SDK
            WyMiddle.init(activity);
        }

    }


    /**
     * 在使用登录接口前必须保证activity 实例已经调用过onResume()
     *
     * @param activity Activity 实例
     */
    public static void login(Activity activity, CallBackListener<WyUserInfo> listener) {
        // isOnResume is set by onResume and never cleared in this class, so one earlier onResume
        // is enough.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getId("wy_login_parameter_error", "string")));
                return;
            }
            // Off the main thread only a toast is shown; the listener is not stored and no login
            // starts.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.log("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                WySDK.sCallBackListenerLoginInfo = listener;
                // Login type "0" with empty phone fields is the plain login.
                WyMiddle.login(activity, "0", "", "", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {

            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.log("接入错误，WyGame.onResume()接口未调用");
        }

    }

    /**
     * 在使用登录接口前必须保证activity 实例已经调用过onResume()
     *
     * @param activity Activity 实例
     */
    public static void login(Activity activity, String loginType, String dialCode, String mobile, String smsCode, CallBackListener<WyUserInfo> listener) {
        // Same guards as the plain login; loginType and the phone fields are passed to WyMiddle
        // unchanged.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getId("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.log("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString() + "loginType:" + loginType);
                WySDK.sCallBackListenerLoginInfo = listener;
                WyMiddle.login(activity, loginType, dialCode, mobile, smsCode);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {

            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.log("接入错误，WyGame.onResume()接口未调用");
        }

    }

    public static void selectServer(String serverId, String serverName, String uid) {
        LogUtils.log("selectServer:" + serverId);
        WyMiddle.selectServer(serverId, serverName, uid);
    }

    public static void commitRoleInfo(WyRoleInfo roleInfo) {
        LogUtils.log("commitRoleInfo");
        WyMiddle.commitRoleInfo(roleInfo, true);
    }

    public static void createRoleInfo(WyRoleInfo roleInfo) {
        LogUtils.log("createRoleInfo");
        WyMiddle.createRoleInfo(roleInfo);
    }

    public static void enterGame(WyRoleInfo roleInfo) {
        LogUtils.log("enterGame");
        WyMiddle.enterGame(roleInfo);
    }

    public static void logout() {
        LogUtils.log("logout");
        WyMiddle.onLogout();
    }

    public static void pay(Activity activity, WyPayInfo payInfo, CallBackListener<String> listener) {
        LogUtils.log("pay");
        // Rapid repeat calls return silently, without storing or calling the listener.
        if (ResourceUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getId("wy_create_order_parameter_error", "string")));
            return;
        }
        // A non-null uid must equal the logged-in SdkConfig.uid; a null uid skips this check.
        if (null != payInfo.getUid() && !payInfo.getUid().equals(SdkConfig.uid)) {

            ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getId("wy_pay_parameter_error", "string")));
            LogUtils.log("支付参数uid异常");
            return;
        }
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            ToastUtils.showLong("未在主线程调用接口");
            return;
        }

        // Reached only after the fast-click, activity, uid and main-thread checks pass; this
        // overload always asks WyMiddle to show loading.
        sCallBackListenerPay = listener;
        WyMiddle.pay(activity, payInfo, true);
    }

    /**
     * Same checks as the other pay overload, but the caller chooses whether loading is shown.
     */
    public static void pay(Activity activity, WyPayInfo payInfo, boolean isShowLoading, CallBackListener<String> listener) {
        LogUtils.log("pay");
        if (ResourceUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (null != payInfo.getUid() && !payInfo.getUid().equals(SdkConfig.uid)) {

            ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getId("wy_pay_parameter_error", "string")));
            LogUtils.log("支付参数uid异常");
            return;
        }
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            ToastUtils.showLong("未在主线程调用接口");
            return;
        }
        WySDK.sCallBackListenerPay = listener;
        WyMiddle.pay(activity, payInfo, isShowLoading);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        LogUtils.log("exit");
        WySDK.sOnExitListener = listener;
        WyMiddle.exit(activity);
    }

    @SuppressLint("WrongConstant")
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        LogUtils.log("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
        // Activity results go only to the tracking manager; the SDK itself does nothing with them
        // here.
        FusionAdTrackingManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {

        LogUtils.log("onConfigurationChanged");
        FusionAdTrackingManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    ;

    public static void onCreate(final Activity activity) {
        LogUtils.log("onCreate: ");
        // This flag is what lets init proceed; the tracker attaches the Activity and the Google
        // Pay manager connects here.
        isOnCreate = true;
        ActivityTracker.getInstance().attach(activity);
        GooglePayManager.getInstance().connect(activity);
    }

    ;

    public static void onDestroy(Activity activity) {
        LogUtils.log("onDestroy: ");
        // The floating ball is removed before the tracking manager gets onDestroy.
        WyMiddle.removeFloatBall();
        FusionAdTrackingManager.getInstance().onDestroy(activity);
    }

    ;

    public static void onNewIntent(Activity activity, Intent intent) {

        LogUtils.log("onNewIntent: ");
        FusionAdTrackingManager.getInstance().onNewIntent(activity, intent);
    }

    ;

    public static void onPause(Activity activity) {

        LogUtils.log("onPause: ");
        FusionAdTrackingManager.getInstance().onPause(activity);
    }

    @SuppressLint("WrongConstant")
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        LogUtils.log("onRequestPermissionsResult:requestCode:" + requestCode);
        // The SDK's own handling runs first, so init may resume before the tracking manager sees
        // the same results.
        requestPermissionsResult(requestCode, permissions, grantResults);
        FusionAdTrackingManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart(Activity activity) {

        LogUtils.log("onRestart: ");
        FusionAdTrackingManager.getInstance().onRestart(activity);
    }

    ;

    public static void onResume(final Activity activity) {

        LogUtils.log("onResume: ");
        isOnResume = true;
        FusionAdTrackingManager.getInstance().onResume(activity);
        // Unfinished Google orders are checked on every resume, not only after returning from
        // background.
        GooglePayManager.getInstance().checkUnfinishedOrders();
        // Coming back from background: the MQTT subscription is restored and the current time is
        // recorded as the first argument, the start of activity, before the flag is set back.
        if (!isForeground) {
            //重新订阅
            WyMqttService.getInstance().resubscribe();
            DeviceUtils.recordActiveTime("" + System.currentTimeMillis(), "");
            isForeground = true;
        }
        InitUtil.getsInstance().initOnResume(activity);
    }

    ;

    public static void onStart(Activity activity) {
        LogUtils.log("onStart: ");
        FusionAdTrackingManager.getInstance().onStart(activity);
    }

    ;

    public static void onStop(Activity activity) {
        LogUtils.log("onStop: ");
        // When the app is no longer in the foreground, the MQTT subscription is dropped, the
        // marquee is removed and the time is recorded as the second argument, the end of activity,
        // matching the start time onResume records.
        isForeground = ResourceUtils.isAppForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            WyMiddle.removeMarquee(true);
            DeviceUtils.recordActiveTime("", "" + System.currentTimeMillis());
        }
        InitUtil.getsInstance().initOnStop();

        FusionAdTrackingManager.getInstance().onStop(activity);
    }

    ;

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {

        LogUtils.log("onWindowFocusChanged：" + hasFocus);
        FusionAdTrackingManager.getInstance().onFocusChanged(activity, hasFocus);
    }

    public static void facebookPage(Activity activity, String url) {
        LogUtils.log("facebookPage url");
        WyMiddle.facebookPage(activity, url);
    }

    public static void facebookPage(Activity activity) {
        LogUtils.log("facebookPage");
        // The plain overload passes an empty url, leaving WyMiddle to choose the page.
        WyMiddle.facebookPage(activity, "");
    }

    public static void facebookShare(Activity activity, String quote, String url, CallBackListener<String> listener) {
        LogUtils.log("facebookShare");
        WySDK.sCallBackListenerFbShare = listener;
        WyMiddle.facebookShare(activity, quote, url);
    }

    public static void facebookShare(Activity activity, String pictureUrl, CallBackListener<String> listener) {
        LogUtils.log("facebookShare");
        WySDK.sCallBackListenerFbShare = listener;
        WyMiddle.facebookShare(activity, pictureUrl);
    }

    public static void facebookInvite(Activity activity, CallBackListener<String> listener) {
        LogUtils.log("facebookInvite");
        WySDK.sCallBackListenerFbInvite = listener;
        WyMiddle.facebookInvite(activity);
    }

    public static void fbBind(Activity activity, CallBackListener<FbUserInfo> listener) {
        LogUtils.log("fbBind");
        WySDK.sCallBackListenerFbBind = listener;
        WyMiddle.fbBind(activity);
    }

    public static String getGoogleAdid() {
        // Empty until the ad id is known, so it can still be empty if init stopped waiting after 8
        // retries.
        return SdkConfig.googleAdid;
    }

    public static void setAdjustLog(boolean showLog) {
        FusionAdTrackingManager.getInstance().setVerboseLog(showLog);
    }

    public static String getH5GameUrl() {
        return SdkConfig.h5GameUrl;
    }

    public static void isShowSdkLoading(boolean show) {
        SdkConfig.showSdkLoading = show;
    }

    public static void wyShowAds(Activity activity, String uid, String platform, String adType, String currency, String delay, CallBackListener<String> listener) {
        // Repeated calls within the fast-click window are dropped before the listener is stored.
        if (ResourceUtils.isFastClick()) {
            return;
        }
        sCallBackListenerShowAd = listener;
        LogUtils.log("showAd platform:" + platform);
        WyMiddle.wyShowAds(activity, uid, platform, adType, currency, delay);
    }

    public static void adsInit(String platform, String adUnitId) {
        LogUtils.log("adsInit platform:" + platform + ",adUnitId:" + adUnitId);
        WyMiddle.adsInit(platform, adUnitId);
    }

    public static void adView(String uid, String type, String count, String time, String remark) {
        LogUtils.log("adView");
        WyMiddle.adView(uid, type, count, time, remark);
    }

    /**
     * 获取国家码
     */
    public static String getCountryCode() {
        // Never returns null; an unset or empty code gives "".
        if (!TextUtils.isEmpty(SdkConfig.countryCode)) {
            return SdkConfig.countryCode;
        } else {
            return "";
        }
    }

    public static void floatBallNotification(String mode, String url) {
        WyMiddle.floatBallNotification(mode, url);
    }

    public static void logEvent(String adjustToken, String facebookEvent, String firebaseEvent) {
        FusionAdTrackingManager.getInstance().trackEvent(adjustToken, facebookEvent, firebaseEvent);
    }

    public static void switchAccount() {
        LogUtils.log("switchAccount");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyMiddle.switchAccount();
        } else {
            ToastUtils.showLong("未在主线程调用接口");
        }
    }

    /**
     * 设置账号切换回调
     */
    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtils.log("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    /**
     * 发送短信
     */
    public static void sendSms(final Activity activity, String phone, String text) {
        LogUtils.log("sendSms");
        WyMiddle.sendSms(activity, phone, text);
    }

    public static void mobileBind(Activity activity, String type, CallBackListener<String> listener) {
        LogUtils.log("mobileBind");
        sCallBackListenerMobileBind = listener;
        // A null or empty type falls back to "mobile".
        WyMiddle.showAskBindMobileFragment(activity, TextUtils.isEmpty(type) ? "mobile" : type);
    }

    public static void getVerificationCode(String dialCode, String mobile, CallBackListener<String> listener) {
        // Fast repeated requests are dropped and keep the earlier listener.
        if (ResourceUtils.isFastClick()) {
            return;
        }
        sCallBackListenerGetVerificationCode = listener;
        WyMiddle.getVerificationCode(dialCode, mobile);
    }

    public static void checkGoogleOrder(CallBackListener<String> listener) {
        sCallBackListenerCheckGoogleOrder = listener;
        WyMiddle.checkGoogleOrder();
    }

    public static String getWyOaid() {
        // Falls back to the backup id when the primary one is empty; the result, with dashes
        // removed, is passed to ResourceUtils.consistsOnlyOf with "0", and when that holds the
        // method returns "" instead of the id.
        String oaid = DeviceUtils.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceUtils.getBackupOaid();
        }
        if (ResourceUtils.consistsOnlyOf(oaid.replace("-", ""), "0")) {
            return "";
        } else {
            return oaid;
        }
    }

    public static String getWyDeviceId() {
        // The cached SdkConfig id is used only when ResourceUtils.isValid accepts it, otherwise
        // DeviceUtils is asked; a null or empty result becomes "".
        String deviceId = SdkConfig.deviceId;
        if (!ResourceUtils.isValid(deviceId)) {
            deviceId = DeviceUtils.getDeviceId();
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return "";
    }

    public static String getWyCampaignId() {
        LogUtils.log("getWyCampaignId");
        return SdkConfig.campaignId;
    }

    public static String getWyPackageId() {
        LogUtils.log("getWyPackageId");
        return SdkConfig.packageId;
    }

    /**
     * 获取sdk版本号
     */
    public static String getWySdkVersion() {
        return ResourceUtils.sdkVersion;
    }

    public static void fusionSdkLogin(Activity activity, String providerType, String appId, String providerUid, String providerToken, CallBackListener<WyUserInfo> listener) {
        // The listener is replaced before WyMiddle starts the login with the provider's uid and
        // token.
        sCallBackListenerFusionSdkLogin = listener;
        WyMiddle.fusionSdkLogin(activity, providerType, appId, providerUid, providerToken);
    }

    public static void fusionSdkPayInit(Activity activity, WyPayInfo payInfo, CallBackListener<String> listener) {
        // The fusion pay listener is kept apart from sCallBackListenerPay, so a fusion payment
        // does not replace the regular pay listener.
        sCallBackListenerFusionPay = listener;
        WyMiddle.fusionSdkPayInit(activity, payInfo);
    }

    ;


    /**
     * 权限同意后处理
     */
    @TargetApi(23)
    public static void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array, as when the request is cancelled, leaves isRequestPermission
        // set and init paused.
        if (permissions.length > 0) {
            if (requestCode == WY_REQUEST_CODE) {
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Only the first grant result is read; the SDK's own request contains a
                        // single permission, so index 0 is its answer.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //记录-权限状态
                            SdkConfig.hasStoragePermission = true;
                        } else {
                            SdkConfig.hasStoragePermission = false;
                        }

                    }
                }

                // Only the answer to the SDK's own request clears the flag, and init resumes if
                // init() reached state 1; the host's own requests leave init alone.
                isRequestPermission = false;
                if (WyMiddle.getInitState() == 1) {
                    initAfterGetPermission(mainActivity);
                }
            }

        }
    }
}
