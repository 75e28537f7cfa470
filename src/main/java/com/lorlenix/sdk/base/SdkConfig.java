/*
 * Holds the SDK's settings and session state as public static fields with no accessors, so any
 * class reads or writes them directly and the last write wins. The init answer reaches them by
 * name. InitUtil looks up each key of its config object with Class.getField and sets the matching
 * field by reflection, converting the JSON value to the field's declared type with Gson. It builds
 * the login-page field names from option prefixes in the same way. A field's name is therefore
 * part of the init answer's format, and each field must stay public, static and non-final for that
 * set to succeed.
 */
package com.lorlenix.sdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings and session state, read and written directly. WySDK.init fills the app id
 * and secret, the init answer fills the server settings, a login fills uid and token.
 */
public class SdkConfig {
    // app and SDK
    public static String appId = "";
    public static String appSecret = "";
    /**
     * The empty-string defaults hold only until a config key of the same name arrives. A JSON null
     * for a String field sets it to null, so readers cannot count on a non-null value after init.
     */
    public static String appVersion = "";
    public static String packageId = "";
    public static String productId = "";
    public static String versionId = "";
    public static String versionCode = "";
    public static String gameVersionCode = "";
    public static String gameVersionName = "";
    /**
     * Starts as "1.0.0"; as with any field here, a config key named sdkVersion would replace it.
     */
    public static String sdkVersion = "1.0.0";
    public static String serverVersion = "";
    public static String campaign = "";
    public static String campaignId = "";
    public static String environment = "";
    public static String runEnv = "";
    public static String logTag = "WySDK";
    public static String apiUrl = "";
    /**
     * InitUtil sets this to true only after an "ok" init answer has been applied to the fields in
     * this class. Nothing in InitUtil sets it back to false.
     */
    public static boolean initSuccess = false;
    public static boolean showSdkLoading = true;
    public static boolean hasStoragePermission = false;
    public static boolean forceRequestPermission = false;

    // device ids
    public static String deviceId = "";
    public static String presetDeviceId = "";
    public static String idSourcePrimary = "";
    public static String idSourceSecondary = "";
    public static boolean imeiCollectEnabled = false;
    public static String oaid = "";
    public static String googleAdid = "";
    public static String gAdid = "";
    public static String countryCode = "";

    // the current login
    public static String uid = "";
    public static String token = "";
    public static String account = "";
    public static boolean isSubscribed = false;
    public static boolean switchingAccount = false;
    public static String roleInfoText = "";

    // login page
    public static String logoImageUrl = "";
    public static boolean autoGuestLogin = false;
    /**
     * InitUtil.applyLoginOption sets this together with the other three guest fields, and it is
     * true only when the option's status is exactly "1". A missing guest option leaves all four at
     * their defaults. The account, mobile, google, facebook and line groups follow the same name
     * pattern, so renaming one of these fields turns its setting into a logged error.
     */
    public static boolean guestLoginEnabled = false;
    /**
     * An option with no image adds a JSON null, which sets this to null rather than leaving it
     * empty.
     */
    public static String guestLoginImageUrl = "";
    public static String guestLoginText = "";
    public static String guestLoginTextColor = "";
    public static boolean accountLoginEnabled = false;
    public static String accountLoginImageUrl = "";
    public static String accountLoginText = "";
    public static String accountLoginTextColor = "";
    public static boolean mobileLoginEnabled = false;
    public static String mobileLoginImageUrl = "";
    public static String mobileLoginText = "";
    public static String mobileLoginTextColor = "";
    public static boolean googleLoginEnabled = false;
    public static String googleLoginImageUrl = "";
    public static String googleLoginText = "";
    public static String googleLoginTextColor = "";
    public static boolean facebookLoginEnabled = false;
    public static String facebookLoginImageUrl = "";
    public static String facebookLoginText = "";
    public static String facebookLoginTextColor = "";
    public static boolean lineLoginEnabled = false;
    public static String lineLoginImageUrl = "";
    public static String lineLoginText = "";
    public static String lineLoginTextColor = "";
    /**
     * Converted with the field's generic type, so a JSON array such as ["a","b"] arrives as a
     * List<String>. The set replaces the list object rather than adding to it.
     */
    public static List<String> fbPermissions = new ArrayList<>();

    // float ball, popups, push, web pages
    public static boolean floatBallHidden = false;
    public static String floatImageUrl = "";
    public static String floatHideLeftImageUrl = "";
    public static String floatHideRightImageUrl = "";
    public static String redTipImageUrl = "";
    /**
     * An int: {"redTipOffsetX": 12} sets it to 12. A value Gson cannot read as a number, such as
     * "abc", makes the set throw; the error is logged and the field keeps its previous value.
     */
    public static int redTipOffsetX = 0;
    public static int redTipOffsetY = 0;
    public static String popupUrl = "";
    public static boolean mqttEnabled = false;
    public static String mqttBroker = "";
    public static String userCenterUrl = "";
    public static String h5GameUrl = "";
    public static String webGameUrl = "";
    public static String defaultWebGameUrl = "";
    public static String serviceUrl = "";
    public static String services = "";
    public static String customerServicePhone = "";
    public static String customerServiceQq = "";

    // pay
    public static String payChannel1Id = "";
    public static String payChannel1Key = "";
    public static String payChannel2Id = "";
    public static String payChannel2Key = "";
    public static String payLogo1 = "";
    public static String payLogo2 = "";
    public static String payLogo3 = "";
    public static String payLogo4 = "";
    public static String payName1 = "";
    public static String payName2 = "";
    public static String payName3 = "";
    public static String payName4 = "";
    public static String payOrderUrl1 = "";
    public static String payOrderUrl2 = "";
    public static String payOrderUrl3 = "";
    public static String payOrderUrl4 = "";
    public static String payType1 = "";
    public static String payType2 = "";
    public static String payType3 = "";
    public static String payType4 = "";

    // Facebook, Google, Adjust, Firebase and other trackers
    public static String facebookPageUrl = "";
    public static String facebookRewardPlacementId = "";
    public static boolean facebookReportEnabled = false;
    public static String fbBindBaseUrl = "";
    public static String fbUserId = "";
    public static String fbToken = "";
    public static boolean firebaseReportEnabled = false;
    public static boolean adjustReportEnabled = false;
    public static String adjustAppToken = "";
    public static String adjustAppSecret = "";
    public static String adjustToken = "";
    public static String adjustAdid = "";
    public static String adjustRegisterEventToken = "";
    public static String adjustLoginEventToken = "";
    public static String adjustPurchaseEventToken = "";
    public static String adjustAddToCartEventToken = "";
    public static String adjustAdShowEventToken = "";
    public static String adjustAdRewardEventToken = "";
    public static String installReferrer = "";
    public static boolean skipReferrerDetails = false;
    public static String taDistinctId = "";
    public static String taAccountId = "";
    public static String gdtUid = "";
    public static String gdtAppkey = "";
    public static String ttAppId = "";
    public static String ttChannelId = "";
}
