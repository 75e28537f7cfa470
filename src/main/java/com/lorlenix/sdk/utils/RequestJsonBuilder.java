/*
 * Builds the JSON request bodies that the SDK sends to its server. Each public create...Json
 * method fills a request body object from its arguments and from a Unix timestamp in seconds, adds
 * shared sections built from SdkConfig, device helpers and stored preferences, then serializes the
 * object with Gson. The app, device, sdk and user sections are rebuilt on every call by the
 * private build helpers, so each request reflects SdkConfig as it is at call time. The init
 * request instead uses buildInitDevice, which resolves a device id through a chain of sources and
 * attaches identifier, screen, hardware and network details from buildInitExtend. A lazily created
 * singleton gives callers one shared instance, and that instance holds no other state.
 */
package com.lorlenix.sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.gson.GsonBuilder;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.req.ReqAdView.ReqAdView;
import com.lorlenix.sdk.net.req.ReqAdView.ReqAdViewBody;
import com.lorlenix.sdk.net.req.ReqAdjustReport.ReqAdjustReportBody;
import com.lorlenix.sdk.net.req.ReqBindPhone.ReqBindPhoneBody;
import com.lorlenix.sdk.net.req.ReqBoostSend.ReqBoostSendBody;
import com.lorlenix.sdk.net.req.ReqChangePwd.ReqChangePwdBody;
import com.lorlenix.sdk.net.req.ReqCheckOrder.ReqCheckOrder;
import com.lorlenix.sdk.net.req.ReqCheckOrder.ReqCheckOrderBody;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrder;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitDevice;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitExtend;
import com.lorlenix.sdk.net.req.ReqInstallReferrer.ReqInstallReferrerBody;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqLogin.ReqLoginBody;
import com.lorlenix.sdk.net.req.ReqOpenCloseApp.ReqOpenCloseAppBody;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;
import com.lorlenix.sdk.net.req.ReqRealName.ReqRealNameBody;
import com.lorlenix.sdk.net.req.ReqRegister.ReqRegisterBody;
import com.lorlenix.sdk.net.req.ReqResetPwd.ReqResetPwdBody;
import com.lorlenix.sdk.net.req.ReqSendApl.ReqSendAplBody;
import com.lorlenix.sdk.net.req.ReqSendRoleInfo.ReqSendRoleInfo;
import com.lorlenix.sdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.sdk.net.req.ReqServerNotifyCheckOrder.ReqServerNotifyCheckOrderBody;
import com.lorlenix.sdk.net.req.ReqSmsCodeBody.ReqSmsCodeBody;
import com.lorlenix.sdk.net.req.ReqSubscribe.ReqSubscribeBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class RequestJsonBuilder {
    /**
     * Marked volatile so that a thread reading the field in getInstance's unlocked first check
     * never sees a reference to a partly constructed object.
     */
    private static volatile RequestJsonBuilder instance;

    /**
     * Double-checked lazy creation. The outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both saw null from each creating an instance.
     */
    public static RequestJsonBuilder getInstance() {
        if (instance == null) {
            synchronized (RequestJsonBuilder.class) {
                if (instance == null) {
                    instance = new RequestJsonBuilder();
                }
            }
        }
        return instance;
    }

    private String toInitJson(ReqInitBody reqInitBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(reqInitBody);
    }

    private String toLoginJson(ReqLoginBody loginBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(loginBody);
    }

    private String toRegisterJson(ReqRegisterBody registerBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(registerBody);
    }

    private String toCreateOrderJson(ReqCreateOrderBody createOrderBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(createOrderBody);
    }

    private String toSendRoleInfoJson(ReqSendRoleInfoBody sendRoleInfoBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(sendRoleInfoBody);
    }

    private String toSmsCodeJson(ReqSmsCodeBody smsCodeBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(smsCodeBody);
    }

    private String toRealNameJson(ReqRealNameBody realNameBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(realNameBody);
    }

    private String toAdjustReportJson(ReqAdjustReportBody adjustReportBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(adjustReportBody);
    }

    private String toServerNotifyJson(ReqServerNotifyCheckOrderBody serverNotifyBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(serverNotifyBody);
    }

    private String toSendAplJson(ReqSendAplBody sendAplBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(sendAplBody);
    }

    private String toBoostSendJson(ReqBoostSendBody boostSendBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(boostSendBody);
    }

    private String toOpenCloseAppJson(ReqOpenCloseAppBody openCloseAppBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(openCloseAppBody);
    }

    private String toAdViewJson(ReqAdViewBody adViewBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(adViewBody);
    }

    private String toResetPwdJson(ReqResetPwdBody resetPwdBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(resetPwdBody);
    }

    private String toCheckOrderJson(ReqCheckOrderBody checkOrderBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(checkOrderBody);
    }

    private String toChangePwdJson(ReqChangePwdBody changePwdBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(changePwdBody);
    }

    private String toBindPhoneJson(ReqBindPhoneBody bindPhoneBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(bindPhoneBody);
    }

    private String toInstallReferrerJson(ReqInstallReferrerBody installReferrerBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(installReferrerBody);
    }


    private String toSubscribeJson(ReqSubscribeBody subscribeBody) {
        return new GsonBuilder().setFieldNamingStrategy(new ApiJsonAdapter()).disableHtmlEscaping().create().toJson(subscribeBody);
    }

    /**
     * The app id comes from SdkConfig.appId, or from the stored "WY_APP_ID" preference when that
     * config value is empty. The bundle id is the running package name, so ResourceUtils must
     * already hold a context before any request is built.
     */
    private ReqBodyApp buildAppBody() {
        ReqBodyApp reqBodyUserApp = new ReqBodyApp();
        reqBodyUserApp.setId(TextUtils.isEmpty(SdkConfig.appId) ? SpUtils.getInstance().getString("WY_APP_ID") : SdkConfig.appId);
        reqBodyUserApp.setName(DeviceUtils.getAppName());
        reqBodyUserApp.setBundle_id(ResourceUtils.getContext().getPackageName());
        reqBodyUserApp.setVersion(SdkConfig.appVersion);
        reqBodyUserApp.setPackage_id(SdkConfig.packageId);
        reqBodyUserApp.setGameVersionCode(SdkConfig.gameVersionCode);
        reqBodyUserApp.setGameVersionName(SdkConfig.gameVersionName);
        return reqBodyUserApp;
    }

    /**
     * SdkConfig.deviceId wins when non-empty, otherwise DeviceUtils.getDeviceId() is used as is.
     * None of the further fallbacks of buildInitDevice apply here, so this id can differ from the
     * one sent at init.
     */
    private ReqBodyDevice buildDeviceBody() {
        ReqBodyDevice reqBodyDevice = new ReqBodyDevice();
        reqBodyDevice.setId(ResourceUtils.isNotEmpty(SdkConfig.deviceId) ? SdkConfig.deviceId : DeviceUtils.getDeviceId());
        return reqBodyDevice;
    }

    /**
     * Platform and type are read from string resources looked up by name at run time. Those
     * resources must exist in the app package for getIdentifier to resolve them.
     */
    private ReqBodySdk buildSdkBody() {
        ReqBodySdk reqBodySdk = new ReqBodySdk();
        reqBodySdk.setPlatform(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_sdk_id", "string")));
        reqBodySdk.setType(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_sdk_type", "string")));
        reqBodySdk.setVersion(SdkConfig.sdkVersion);
        reqBodySdk.setCampaign(SdkConfig.campaign);
        return reqBodySdk;
    }

    /**
     * SdkConfig.uid and SdkConfig.token always win over the arguments. An argument is used
     * only when the SdkConfig value is empty, and it is ignored when it is empty or the literal
     * text "null". When neither source has a value, the id or token is left unset. For example,
     * userId "" with uid "null" sets no id.
     */
    private ReqBodyUser buildUserBody(String uid, String token) {
        ReqBodyUser reqBodyUser = new ReqBodyUser();
        if (!TextUtils.isEmpty(SdkConfig.uid)) {
            reqBodyUser.setId(SdkConfig.uid);
        } else if (!TextUtils.isEmpty(uid) && !uid.equals("null")) {
            reqBodyUser.setId(uid);
        }
        if (!TextUtils.isEmpty(SdkConfig.token)) {
            reqBodyUser.setToken(SdkConfig.token);
        } else if (!TextUtils.isEmpty(token) && !token.equals("null")) {
            reqBodyUser.setToken(token);
        }
        return reqBodyUser;
    }

    /**
     * Resolves the init device id from the first non-empty source in this order:
     * DeviceUtils.getDeviceId, SdkConfig.presetDeviceId, the IMEI (only when imeiCollectEnabled),
     * the fallback id built from the two configured id sources, a previously cached generated id,
     * and finally a newly generated one. Unlike buildDeviceBody, the configured preset is
     * consulted only after the device helper returns nothing.
     */
    private ReqInitDevice buildInitDevice() {
        ReqInitDevice reqBodyDevice = new ReqInitDevice();
        String id = DeviceUtils.getDeviceId();
        if (ResourceUtils.isNotEmpty(id)) {
            reqBodyDevice.setId(id);
        } else {
            if (ResourceUtils.isNotEmpty(SdkConfig.presetDeviceId)) {
                id = SdkConfig.presetDeviceId;
                reqBodyDevice.setId(id);
            } else {
                // With IMEI collection enabled, the IMEI is tried before the fallback id. With it
                // disabled, the code goes straight to the same fallback call, so both branches end
                // on getFallbackDeviceId.
                if (SdkConfig.imeiCollectEnabled) {
                    id = DeviceUtils.getImei();
                    if (ResourceUtils.isNotEmpty(id)) {
                        reqBodyDevice.setId(id);
                    } else {
                        id = DeviceUtils.getFallbackDeviceId(SdkConfig.idSourcePrimary, SdkConfig.idSourceSecondary);
                        if (ResourceUtils.isNotEmpty(id)) {
                            reqBodyDevice.setId(id);
                        }
                    }
                } else {
                    id = DeviceUtils.getFallbackDeviceId(SdkConfig.idSourcePrimary, SdkConfig.idSourceSecondary);
                    if (ResourceUtils.isNotEmpty(id)) {
                        reqBodyDevice.setId(id);
                    }
                }
            }
        }
        // No id found: use the cached one, or generate and cache a random one
        if (!ResourceUtils.isNotEmpty(reqBodyDevice.getId())) {
            // The preference key is itself read from a string resource, so this read and the write
            // below must use the same resource name for the cached id to be found again on a later
            // launch.
            String imei = SpUtils.getInstance().getString(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_user_info_imei", "string")));
            if (ResourceUtils.isNotEmpty(imei)) {
                reqBodyDevice.setId(imei);
            } else {
                // Produces a 37-character id: "*" followed by 36 characters from getRandomString.
                id = "*" + DeviceUtils.getRandomString(36);
                if (ResourceUtils.isNotEmpty(id)) {
                    reqBodyDevice.setId(id);
                    // Storing the generated id makes later init calls take the cached branch above
                    // and send the same id instead of a new random one each time.
                    SpUtils.getInstance().putString(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_user_info_imei", "string")), id);
                }
            }
        }
        // The extend section is attached whichever source supplied the id, including the cached or
        // generated one.
        reqBodyDevice.setExtend(buildInitExtend());
        return reqBodyDevice;
    }

    /**
     * The identifier block runs inside one try. If any lookup throws, including the
     * NullPointerException raised when a helper returns null and length() or get() is called on
     * it, the remaining identifier lookups are skipped. Fields set before the failure are kept,
     * the stack trace is printed, and the oaid, screen and device fields after the catch are still
     * filled.
     */
    public ReqInitExtend buildInitExtend() {

        ReqInitExtend initExtend = new ReqInitExtend();
        try {
            initExtend.setAdid(DeviceUtils.getAdid());
            if (SdkConfig.imeiCollectEnabled) {
                // Below API 21 a single legacy id is read and classified by length. Exactly 14
                // characters is stored as the MEID, exactly 15 as the IMEI, and any other length
                // sets neither.
                if (Build.VERSION.SDK_INT < 21) {
                    String imei = DeviceUtils.getLegacyDeviceId();
                    if (imei.length() == 14) {
                        initExtend.setMeid(imei);
                    } else if (imei.length() == 15) {
                        initExtend.setImei(imei);
                    }
                } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
                    // On API 21 to 25 candidates come from the map under the keys "meid", "imei1"
                    // and "imei2", plus slot and SIM lookups. Missing map entries become empty
                    // strings and are then skipped.
                    Map<?, ?> mapInfo = DeviceUtils.getImeiMap();
                    String meid = "";
                    if (mapInfo.get("meid") != null) {
                        meid = mapInfo.get("meid").toString();
                    }
                    String imei1 = "";
                    if (mapInfo.get("imei1") != null) {
                        imei1 = mapInfo.get("imei1").toString();
                    }
                    String imei2 = "";
                    if (mapInfo.get("imei2") != null) {
                        imei2 = mapInfo.get("imei2").toString();
                    }

                    String slotMeid = DeviceUtils.getMeidForSlot(0);
                    String slot0Imei = DeviceUtils.getImeiForSlot(0);
                    String slot1Imei = DeviceUtils.getImeiForSlot(1);
                    String defaultImei = DeviceUtils.getImei();
                    String sim0DeviceId = DeviceUtils.getSimDeviceId(0);
                    String sim1DeviceId = DeviceUtils.getSimDeviceId(1);
                    // list collects every non-empty candidate in a fixed order: the three map
                    // values, the slot 0 MEID, the slot 0 and slot 1 IMEIs, the default IMEI, and
                    // the two SIM device ids. imeiList later receives only the 15-character
                    // entries.
                    List<String> list = new ArrayList<>();
                    List<String> imeiList = new ArrayList<>();
                    if (!TextUtils.isEmpty(meid)) {
                        list.add(meid);
                    }
                    if (!TextUtils.isEmpty(imei1)) {
                        list.add(imei1);
                    }
                    if (!TextUtils.isEmpty(imei2)) {
                        list.add(imei2);
                    }
                    if (!TextUtils.isEmpty(slotMeid)) {
                        list.add(slotMeid);
                    }
                    if (!TextUtils.isEmpty(slot0Imei)) {
                        list.add(slot0Imei);
                    }
                    if (!TextUtils.isEmpty(slot1Imei)) {
                        list.add(slot1Imei);
                    }
                    if (!TextUtils.isEmpty(defaultImei)) {
                        list.add(defaultImei);
                    }
                    if (!TextUtils.isEmpty(sim0DeviceId)) {
                        list.add(sim0DeviceId);
                    }
                    if (!TextUtils.isEmpty(sim1DeviceId)) {
                        list.add(sim1DeviceId);
                    }
                    // 14 characters is a MEID, 15 an IMEI
                    String foundMeid = "";
                    // The first 14-character candidate in list order becomes the MEID and later
                    // ones are ignored. For example, with a list of a 14-character value followed
                    // by two 15-character values, the first sets the MEID and the other two go to
                    // imeiList.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).length() == 14) {
                            if (TextUtils.isEmpty(foundMeid)) {
                                foundMeid = list.get(i);
                                initExtend.setMeid(foundMeid);
                            }
                        }
                        if (list.get(i).length() == 15) {
                            imeiList.add(list.get(i));
                        }
                    }
                    // The LinkedHashSet drops repeats of the same IMEI returned by several
                    // lookups, and the sort then orders the rest as strings. The reported pair
                    // therefore does not depend on which lookup found each IMEI first.
                    List<String> deduplicated = new ArrayList<>(new LinkedHashSet<>(imeiList));
                    Collections.sort(deduplicated);
                    String reportedImei = "";
                    String reportedImei2 = "";

                    // Takes the first two distinct entries of the sorted list as imei and imei2,
                    // and any third or later entry is not reported. Example: imeiList holding
                    // "867000000000001", "356000000000002" and "867000000000001" dedupes to two
                    // entries, which sort to "356000000000002" and then "867000000000001". The
                    // first becomes imei and the second imei2.
                    for (int i = 0; i < deduplicated.size(); i++) {
                        if (deduplicated.get(i).length() == 15) {
                            if (TextUtils.isEmpty(reportedImei)) {
                                reportedImei = deduplicated.get(i);
                            } else if (!deduplicated.get(i).equals(reportedImei)) {
                                if (TextUtils.isEmpty(reportedImei2)) {
                                    reportedImei2 = deduplicated.get(i);
                                }
                            }
                        }
                    }
                    // Setters are called only for found values, so with no 15-character candidate
                    // both IMEI fields stay unset.
                    if (ResourceUtils.isNotEmpty(reportedImei)) {
                        initExtend.setImei(reportedImei);
                    }
                    if (ResourceUtils.isNotEmpty(reportedImei2)) {
                        initExtend.setImei2(reportedImei2);
                    }
                } else if (Build.VERSION.SDK_INT >= 26) {
                    // On API 26 and above the MEID is taken from getMeid when it is exactly 14
                    // characters, otherwise from slot 0 under the same rule. Any other length
                    // leaves the MEID unset.
                    String meid = DeviceUtils.getMeid();
                    if (!TextUtils.isEmpty(meid) && meid.length() == 14) {
                        initExtend.setMeid(meid);
                    } else {
                        String slotMeid = DeviceUtils.getMeidForSlot(0);
                        if (!TextUtils.isEmpty(slotMeid) && slotMeid.length() == 14) {
                            initExtend.setMeid(slotMeid);
                        }
                    }
                    String defaultImei = DeviceUtils.getImei();
                    String secondImei = DeviceUtils.getSecondImei();
                    String slot0Imei = DeviceUtils.getImeiForSlot(0);
                    String slot1Imei = DeviceUtils.getImeiForSlot(1);
                    // Only 15-character values enter this list. The deduplicate, sort and pick-two
                    // steps then work exactly as in the API 21 to 25 branch.
                    List<String> imeiList = new ArrayList<>();
                    if (!TextUtils.isEmpty(defaultImei) && defaultImei.length() == 15) {
                        imeiList.add(defaultImei);
                    }
                    if (!TextUtils.isEmpty(secondImei) && secondImei.length() == 15) {
                        imeiList.add(secondImei);
                    }
                    if (!TextUtils.isEmpty(slot0Imei) && slot0Imei.length() == 15) {
                        imeiList.add(slot0Imei);
                    }
                    if (!TextUtils.isEmpty(slot1Imei) && slot1Imei.length() == 15) {
                        imeiList.add(slot1Imei);
                    }
                    List<String> deduplicated = new ArrayList<>(new LinkedHashSet<>(imeiList));
                    Collections.sort(deduplicated);
                    String reportedImei = "";
                    String reportedImei2 = "";
                    for (int i = 0; i < deduplicated.size(); i++) {
                        if (deduplicated.get(i).length() == 15) {
                            if (TextUtils.isEmpty(reportedImei)) {
                                reportedImei = deduplicated.get(i);
                            } else if (!deduplicated.get(i).equals(reportedImei)) {
                                if (TextUtils.isEmpty(reportedImei2)) {
                                    reportedImei2 = deduplicated.get(i);
                                }
                            }
                        }
                    }
                    if (ResourceUtils.isNotEmpty(reportedImei)) {
                        initExtend.setImei(reportedImei);
                    }
                    if (ResourceUtils.isNotEmpty(reportedImei2)) {
                        initExtend.setImei2(reportedImei2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The OAID comes from SdkConfig.oaid, then DeviceUtils.getOaid, then getFallbackOaid,
        // using the first that is non-empty. This line is outside the try, so an exception here
        // reaches the caller of buildInitExtend.
        initExtend.setOaid(!TextUtils.isEmpty(SdkConfig.oaid) ? SdkConfig.oaid : !TextUtils.isEmpty(DeviceUtils.getOaid()) ? DeviceUtils.getOaid() : DeviceUtils.getFallbackOaid());

        // udid and vaid are always sent as empty strings. Being non-null, they appear in the JSON
        // with empty values rather than being omitted.
        initExtend.setUdid("");
        initExtend.setVaid("");
        // Screen is reported larger side first; landscape "1" when width exceeds height
        String screen = "";
        String landscape = "";
        // API 17 and above use the real screen size, and older versions use getScreenWidth and
        // getScreenHeight. Example: width 1080 and height 2340 give "2340x1080" with landscape
        // "2", while width 2340 and height 1080 give "2340x1080" with landscape "1". Equal sides
        // take the else branch and report "2".
        if (Build.VERSION.SDK_INT >= 17) {
            if (DeviceUtils.getRealScreenWidth() > DeviceUtils.getRealScreenHeight()) {
                screen = DeviceUtils.getRealScreenWidth() + "x" + DeviceUtils.getRealScreenHeight();
                landscape = "1";
            } else {
                screen = DeviceUtils.getRealScreenHeight() + "x" + DeviceUtils.getRealScreenWidth();
                landscape = "2";
            }
        } else {
            if (DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()) {
                screen = DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight();
                landscape = "1";
            } else {
                screen = DeviceUtils.getScreenHeight() + "x" + DeviceUtils.getScreenWidth();
                landscape = "2";
            }
        }
        initExtend.setScreen(screen);
        initExtend.setLandscape(landscape);
        // Density, core count and the other numeric values are sent as strings via String.valueOf.
        initExtend.setScale(String.valueOf(DeviceUtils.getScreenDensity()));
        initExtend.setVendor(DeviceUtils.getManufacturer());
        initExtend.setBrand(DeviceUtils.getBrand());
        initExtend.setProduct(DeviceUtils.getProduct());
        initExtend.setModel(DeviceUtils.getModel());
        initExtend.setLang(DeviceUtils.getLanguage());
        initExtend.setVersion(DeviceUtils.getVersion());
        initExtend.setHardware(DeviceUtils.getHardware());
        initExtend.setCpu_core(String.valueOf(DeviceUtils.getCpuCoreCount()));
        initExtend.setCpu_arch(DeviceUtils.getCpuArch());
        initExtend.setMac(DeviceMacHelper.getInstance().getMacAddress());
        initExtend.setOs("Android");
        initExtend.setOsv(DeviceUtils.getOsVersion());
        initExtend.setDpi_x(DeviceUtils.getDpiX());
        initExtend.setDpi_y(DeviceUtils.getDpiY());
        // Any state other than wifi, including no connection at all, is reported as "cellular".
        initExtend.setNetwork(NetworkUtils.isWifi() ? "wifi" : "cellular");
        // Emulator detection is reported as the string "1" or "0", not as a boolean.
        initExtend.setSimulator(DeviceUtils.isEmulator(ResourceUtils.getContext()) ? "1" : "0");
        // The Adjust id is read at call time, so the value sent depends on whether Adjust has an
        // id available when init is built.
        initExtend.setAdjid(Adjust.getAdid());

        return initExtend;
    }

    /**
     * Copies the pay info field by field into the order section. cp_order_id comes from
     * getCpBillNo, cp_extra_info from getExtraInfo, and amount from getOrderAmount. A null
     * wyPayInfo throws on the first getter.
     */
    private ReqCreateOrder buildCreateOrder(WyPayInfo wyPayInfo) {
        ReqCreateOrder reqCreateOrder = new ReqCreateOrder();
        reqCreateOrder.setServer(wyPayInfo.getServerId());
        reqCreateOrder.setItem(wyPayInfo.getItem());
        reqCreateOrder.setItem_id(wyPayInfo.getItemId());
        reqCreateOrder.setRole_id(wyPayInfo.getRoleId());
        reqCreateOrder.setRole_level(wyPayInfo.getRoleLevel());
        reqCreateOrder.setRole_name(wyPayInfo.getRoleName());
        reqCreateOrder.setCp_order_id(wyPayInfo.getCpBillNo());
        reqCreateOrder.setCp_extra_info(wyPayInfo.getExtraInfo());
        reqCreateOrder.setAmount(wyPayInfo.getOrderAmount());
        return reqCreateOrder;
    }

    /**
     * The order section carries only the id. The user is added separately by createCheckOrderJson.
     */
    private ReqCheckOrder buildCheckOrder(String id) {
        ReqCheckOrder checkOrder = new ReqCheckOrder();
        checkOrder.setId(id);
        return checkOrder;
    }


    /**
     * Maps role fields onto the order-independent role section: id from getRoleId, server from
     * getGameServerId, and level from getRoleLev.
     */
    private ReqSendRoleInfo buildRoleInfo(WyRoleInfo wyRoleInfo) {
        ReqSendRoleInfo reqSendRoleInfo = new ReqSendRoleInfo();
        reqSendRoleInfo.setId(wyRoleInfo.getRoleId());
        reqSendRoleInfo.setServer(wyRoleInfo.getGameServerId());
        reqSendRoleInfo.setLevel(wyRoleInfo.getRoleLev());
        reqSendRoleInfo.setName(wyRoleInfo.getRoleName());
        reqSendRoleInfo.setExtend(wyRoleInfo.getExtend());
        return reqSendRoleInfo;
    }

    /**
     * All four ad view values are passed through unchanged as strings.
     */
    private ReqAdView buildAdView(String type, String count, String time, String remark) {
        ReqAdView adView = new ReqAdView();
        adView.setType(type);
        adView.setCount(count);
        adView.setTime(time);
        adView.setRemark(remark);
        return adView;
    }

    /**
     * The subscribe body holds only the user and the timestamp, with no app, device or sdk
     * section. The user id and token come from SdkConfig first and from the arguments only when
     * SdkConfig is empty.
     */
    public String createSubscribeJson(String uid, String token) {
        ReqSubscribeBody subscribeBody = new ReqSubscribeBody();
        // Whole seconds are obtained by integer division, which drops the milliseconds. For
        // example, 1234567890123 ms becomes "1234567890". Every create method builds its timestamp
        // this way.
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser user = buildUserBody(uid, token);
        subscribeBody.setUser(user);
        subscribeBody.setTimestamp(stamp);
        return toSubscribeJson(subscribeBody);
    }

    public String createCheckOrderJson(String order_id) {
        ReqCheckOrderBody checkOrderBody = new ReqCheckOrderBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Both fallbacks are empty, so the user section comes entirely from SdkConfig.uid and
        // SdkConfig.token and is left without id or token when those are empty.
        ReqBodyUser user = buildUserBody("", "");
        checkOrderBody.setOrder(buildCheckOrder(order_id));
        checkOrderBody.setUser(user);
        checkOrderBody.setTimestamp(stamp);
        return toCheckOrderJson(checkOrderBody);
    }

    /**
     * The init body has no user section. Building it can write a generated device id to
     * preferences through buildInitDevice and reads many device properties through
     * buildInitExtend.
     */
    public String createInitJson() {
        ReqInitBody reqInitBody = new ReqInitBody();
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqInitDevice reqBodyDevice = buildInitDevice();
        ReqBodySdk reqBodySdk = buildSdkBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        reqInitBody.setApp(reqBodyApp);
        reqInitBody.setDevice(reqBodyDevice);
        reqInitBody.setSdk(reqBodySdk);
        reqInitBody.setTimestamp(stamp);
        return toInitJson(reqInitBody);
    }

    public String createLoginOauthJson(ReqLoginOauth reqLoginOauth) {
        ReqLoginBody reqLoginBody = new ReqLoginBody();
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        // SdkConfig.uid is passed as the fallback, but buildUserBody already prefers it. The
        // user id therefore comes only from SdkConfig.uid, and the token only from
        // SdkConfig.token.
        ReqBodyUser reqBodyUser = buildUserBody(SdkConfig.uid, "");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A null oauth leaves the field unset, so the login JSON then has no oauth entry.
        if (reqLoginOauth != null) {
            reqLoginBody.setOauth(reqLoginOauth);
        }
        reqLoginBody.setUser(reqBodyUser);
        reqLoginBody.setApp(reqBodyApp);
        reqLoginBody.setDevice(reqBodyDevice);
        reqLoginBody.setSdk(reqBodySdk);
        reqLoginBody.setTimestamp(stamp);

        return toLoginJson(reqLoginBody);
    }

    /**
     * The adjid argument is sent as given, alongside the common app, device and sdk sections.
     */
    public String createAdjustJson(String adjid) {
        ReqAdjustReportBody reqAdjustReportBody = new ReqAdjustReportBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        reqAdjustReportBody.setAdjid(adjid);
        reqAdjustReportBody.setApp(reqBodyApp);
        reqAdjustReportBody.setDevice(reqBodyDevice);
        reqAdjustReportBody.setSdk(reqBodySdk);
        reqAdjustReportBody.setTimestamp(stamp);
        return toAdjustReportJson(reqAdjustReportBody);
    }

    /**
     * wyPayInfo must be non-null. Its uid is sent only when SdkConfig.uid is empty, and the
     * token only from SdkConfig.
     */
    public String createPayJson(WyPayInfo wyPayInfo) {
        ReqCreateOrderBody reqCreateOrderBody = new ReqCreateOrderBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqCreateOrder reqCreateOrder = buildCreateOrder(wyPayInfo);
        ReqBodyUser reqBodyUser = buildUserBody(wyPayInfo.getUid(), "");
        reqCreateOrderBody.setOrder(reqCreateOrder);
        reqCreateOrderBody.setUser(reqBodyUser);
        reqCreateOrderBody.setTimestamp(stamp);
        return toCreateOrderJson(reqCreateOrderBody);
    }

    /**
     * wyRoleInfo must be non-null. Its uid is used only when SdkConfig.uid is empty.
     */
    public String createRoleJson(WyRoleInfo wyRoleInfo) {
        ReqSendRoleInfoBody reqSendRoleInfoBody = new ReqSendRoleInfoBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqSendRoleInfo reqSendRoleInfo = buildRoleInfo(wyRoleInfo);
        ReqBodyUser reqBodyUser = buildUserBody(wyRoleInfo.getUid(), "");
        reqSendRoleInfoBody.setRole(reqSendRoleInfo);
        reqSendRoleInfoBody.setUser(reqBodyUser);
        reqSendRoleInfoBody.setTimestamp(stamp);
        return toSendRoleInfoJson(reqSendRoleInfoBody);
    }

    public String createChangePwdJson(String oldPwd, String newPwd) {
        ReqChangePwdBody changePwdBody = new ReqChangePwdBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The user comes only from SdkConfig.uid and SdkConfig.token, because both
        // arguments are empty.
        ReqBodyUser reqBodyUser = buildUserBody("", "");
        changePwdBody.setOld_password(oldPwd);
        changePwdBody.setNew_password(newPwd);
        changePwdBody.setUser(reqBodyUser);
        changePwdBody.setTimestamp(stamp);
        return toChangePwdJson(changePwdBody);
    }

    /**
     * The installed app list is always included. The system app list is added only when isCheck is
     * true, and otherwise its field stays unset and is omitted.
     */
    public String createSendAplJson(boolean isCheck) {
        ReqSendAplBody reqSendAplBody = new ReqSendAplBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        reqSendAplBody.setApp_list(DeviceUtils.getAppList());
        if (isCheck) {
            reqSendAplBody.setSys_list(DeviceUtils.getSystemAppList());
        }
        reqSendAplBody.setApp(reqBodyApp);
        reqSendAplBody.setDevice(reqBodyDevice);
        reqSendAplBody.setSdk(reqBodySdk);
        reqSendAplBody.setTimestamp(stamp);
        return toSendAplJson(reqSendAplBody);
    }

    public String createBoostJson(String boostSend) {
        ReqBoostSendBody reqBoostSendBody = new ReqBoostSendBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        // The boost value is passed through as a single string, not parsed.
        reqBoostSendBody.setBoost(boostSend);
        reqBoostSendBody.setApp(reqBodyApp);
        reqBoostSendBody.setDevice(reqBodyDevice);
        reqBoostSendBody.setSdk(reqBodySdk);
        reqBoostSendBody.setTimestamp(stamp);
        return toBoostSendJson(reqBoostSendBody);
    }

    public String createOpenCloseJson(String open, String close) {
        ReqOpenCloseAppBody reqOpenCloseAppBody = new ReqOpenCloseAppBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        // Arrays.asList wraps each argument in a one-element list, so the JSON always carries
        // arrays. A null open or close becomes a list holding one null rather than an empty list.
        reqOpenCloseAppBody.setOpen(Arrays.asList(open));
        reqOpenCloseAppBody.setClose(Arrays.asList(close));
        reqOpenCloseAppBody.setApp(reqBodyApp);
        reqOpenCloseAppBody.setDevice(reqBodyDevice);
        reqOpenCloseAppBody.setSdk(reqBodySdk);
        reqOpenCloseAppBody.setTimestamp(stamp);
        return toOpenCloseAppJson(reqOpenCloseAppBody);
    }

    /**
     * userInfo must be non-null. Its uid and token serve only as fallbacks when SdkConfig.uid or
     * SdkConfig.token is empty.
     */
    public String createRealNameJson(String id, String name, UserInfo userInfo) {
        ReqRealNameBody realNameBody = new ReqRealNameBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);

        ReqBodyUser user = buildUserBody(userInfo.getUid(), userInfo.getToken());

        // The real id and name are sent exactly as passed, with no validation here.
        realNameBody.setReal_id(id);
        realNameBody.setReal_name(name);
        realNameBody.setUser(user);
        realNameBody.setTimestamp(stamp);
        return toRealNameJson(realNameBody);
    }

    /**
     * No user section is built. The body carries the dial code, mobile and purpose with the common
     * app, device and sdk sections.
     */
    public String createSmsCodeJson(String dial_code, String mobile, String purpose) {
        ReqSmsCodeBody reqSmsCodeBody = new ReqSmsCodeBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        reqSmsCodeBody.setDial_code(dial_code);
        reqSmsCodeBody.setMobile(mobile);
        reqSmsCodeBody.setPurpose(purpose);
        reqSmsCodeBody.setApp(reqBodyApp);
        reqSmsCodeBody.setDevice(reqBodyDevice);
        reqSmsCodeBody.setSdk(reqBodySdk);
        reqSmsCodeBody.setTimestamp(stamp);
        return toSmsCodeJson(reqSmsCodeBody);
    }

    /**
     * uid is a fallback only. SdkConfig.uid takes precedence when set.
     */
    public String createBindPhoneJson(String dial_code, String uid, String mobile, String sms_code) {
        ReqBindPhoneBody reqBindPhoneBody = new ReqBindPhoneBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser reqBodyUser = buildUserBody(uid, "");
        reqBindPhoneBody.setDial_code(dial_code);
        reqBindPhoneBody.setMobile(mobile);
        reqBindPhoneBody.setSms_code(sms_code);
        reqBindPhoneBody.setUser(reqBodyUser);
        reqBindPhoneBody.setTimestamp(stamp);
        return toBindPhoneJson(reqBindPhoneBody);
    }

    /**
     * All referrer values, including the timestamps and the instant flag, are passed through as
     * strings exactly as received.
     */
    public String createInstallReferrerJson(String install_referrer, String referrer_click_timestamp_seconds, String install_begin_timestamp_seconds, String referrer_click_timestamp_server_seconds, String install_begin_timestamp_server_seconds, String install_version, String google_play_instant) {
        ReqInstallReferrerBody installReferrerBody = new ReqInstallReferrerBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();

        installReferrerBody.setInstall_referrer(install_referrer);
        installReferrerBody.setReferrer_click_timestamp_seconds(referrer_click_timestamp_seconds);
        installReferrerBody.setInstall_begin_timestamp_seconds(install_begin_timestamp_seconds);
        installReferrerBody.setReferrer_click_timestamp_server_seconds(referrer_click_timestamp_server_seconds);
        installReferrerBody.setInstall_begin_timestamp_server_seconds(install_begin_timestamp_server_seconds);
        installReferrerBody.setInstall_version(install_version);
        installReferrerBody.setGoogle_play_instant(google_play_instant);
        installReferrerBody.setApp(reqBodyApp);
        installReferrerBody.setDevice(reqBodyDevice);
        installReferrerBody.setSdk(reqBodySdk);
        installReferrerBody.setTimestamp(stamp);
        return toInstallReferrerJson(installReferrerBody);
    }

    /**
     * uid is passed to buildUserBody as the user id, not as an ad identifier.
     */
    public String createAdViewJson(String uid, String type, String count, String time, String remark) {
        ReqAdViewBody adViewBody = new ReqAdViewBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        ReqAdView reqAdView = buildAdView(type, count, time, remark);
        ReqBodyUser reqBodyUser = buildUserBody(uid, "");
        adViewBody.setAdview(reqAdView);
        adViewBody.setUser(reqBodyUser);
        adViewBody.setTimestamp(stamp);
        return toAdViewJson(adViewBody);
    }

    /**
     * No user section is built. The body carries the dial code, mobile, SMS code and new password
     * with the common app, device and sdk sections.
     */
    public String createResetPwdJson(String dialCode, String mobile, String smsCode, String newPassword) {
        ReqResetPwdBody resetPwdBody = new ReqResetPwdBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);

        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        resetPwdBody.setDial_code(dialCode);
        resetPwdBody.setMobile(mobile);
        resetPwdBody.setSms_code(smsCode);
        resetPwdBody.setNew_password(newPassword);
        resetPwdBody.setApp(reqBodyApp);
        resetPwdBody.setDevice(reqBodyDevice);
        resetPwdBody.setSdk(reqBodySdk);
        resetPwdBody.setTimestamp(stamp);
        return toResetPwdJson(resetPwdBody);
    }

    /**
     * Carries only the purchase fields, the request type and the timestamp, with no app, device,
     * sdk or user section.
     */
    public String createServerNotifyJson(String packageName, String clientId, String purchaseToken, String productId, String googleOrderId, String purchaseTime, boolean acknowledged, String orderId, String price, String currency, String reqType) {
        ReqServerNotifyCheckOrderBody checkOrderBody = new ReqServerNotifyCheckOrderBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        checkOrderBody.setPackageName(packageName);
        checkOrderBody.setClientId(clientId);
        checkOrderBody.setPurchaseToken(purchaseToken);
        checkOrderBody.setProductId(productId);
        checkOrderBody.setGoogleOrderId(googleOrderId);
        checkOrderBody.setPurchaseTime(purchaseTime);
        checkOrderBody.setAcknowledged(acknowledged);
        checkOrderBody.setOrderId(orderId);
        checkOrderBody.setPrice(price);
        checkOrderBody.setCurrency(currency);
        checkOrderBody.setReq_type(reqType);
        checkOrderBody.setTimestamp(stamp);
        return toServerNotifyJson(checkOrderBody);
    }

    /**
     * The username and password are sent as given, with the common sections and timestamp.
     */
    public String createRegisterJson(String username, String password) {
        ReqRegisterBody reqRegisterBody = new ReqRegisterBody();
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        reqRegisterBody.setUsername(username);
        reqRegisterBody.setPassword(password);
        reqRegisterBody.setApp(reqBodyApp);
        reqRegisterBody.setDevice(reqBodyDevice);
        reqRegisterBody.setSdk(reqBodySdk);
        reqRegisterBody.setTimestamp(stamp);
        return toRegisterJson(reqRegisterBody);
    }

    /**
     * The type string selects which credentials go into the body. The user section is built for
     * every type but attached only for type 4.
     */
    public String createLoginJson(String uid, String username, String password, String type, String reserved, String dial_code, String mobile, String sms_code, String google_token, ReqLoginOauth reqLoginOauth) {
        ReqLoginBody reqLoginBody = new ReqLoginBody();
        ReqBodyApp reqBodyApp = buildAppBody();
        ReqBodyDevice reqBodyDevice = buildDeviceBody();
        ReqBodySdk reqBodySdk = buildSdkBody();
        ReqBodyUser reqBodyUser = buildUserBody(uid, "");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric type. Types 0,
        // 1, 3, 4 and 6 add their own fields, and any other number, for example 2, adds nothing
        // beyond the app, device, sdk and timestamp set below.
        switch (Integer.parseInt(type)) {
            case 0:
                if (reqLoginOauth != null) {
                    reqLoginBody.setOauth(reqLoginOauth);
                }
                break;
            case 1:
                reqLoginBody.setUsername(username);
                reqLoginBody.setPassword(password);
                break;
            case 3:
                reqLoginBody.setDial_code(dial_code);
                reqLoginBody.setMobile(mobile);
                reqLoginBody.setSms_code(sms_code);
                break;
            case 4:
                reqLoginBody.setUsername(username);
                reqLoginBody.setPassword(password);
                // Type 4 is the only branch that sends the user section, whose id follows
                // buildUserBody's rule of SdkConfig.uid first, then the uid argument.
                reqLoginBody.setUser(reqBodyUser);
                break;
            case 6:
                // The Google token goes into the body's own token field, not into the user
                // section.
                reqLoginBody.setToken(google_token);
                break;
        }
        reqLoginBody.setApp(reqBodyApp);
        reqLoginBody.setDevice(reqBodyDevice);
        reqLoginBody.setSdk(reqBodySdk);
        reqLoginBody.setTimestamp(stamp);

        return toLoginJson(reqLoginBody);
    }
}
