/*
 * Static helpers that read from the Android framework through the context ResourceUtils holds, so
 * ResourceUtils must be initialised before most calls. Every phone identifier goes through
 * phoneId, which turns null, a missing permission or any other exception into "", so those getters
 * never return null. Screen sizes come either from the resources' metrics or from the default
 * display, in full or app-area form. The report methods build a JSON body with RequestJsonBuilder
 * and post it with a null observer, so the server's answer and any failure are dropped.
 */
package com.lorlenix.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorlenix.sdk.base.SdkConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the SDK reads from the device (ids, screen, hardware, installed apps) and the reports it
 * sends about it (app open/close, ad views, Adjust id, install referrer).
 */
public class DeviceUtils {
    /**
     * The alphabet for getRandomString: 26 lower-case letters and 10 digits, 36 symbols in all.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Lets each id getter pass phoneId a TelephonyManager call that may throw, such as a
     * SecurityException when the permission is missing.
     */
    private interface PhoneRead {
        String read(TelephonyManager tm) throws Exception;
    }

    private static Context context() {
        return ResourceUtils.getContext();
    }

    /**
     * A phone id; "" when the device has none or the app may not read it (READ_PHONE_STATE).
     */
    private static String phoneId(PhoneRead read) {
        try {
            // If the service lookup gives null, the read throws a NullPointerException, which the
            // catch below also turns into "".
            String id = read.read((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE));
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // ANDROID_ID from the secure settings; null becomes "", the same as for the phone ids.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        return phoneId(TelephonyManager::getImei);
    }

    public static String getSecondImei() {
        return getImeiForSlot(1);
    }

    @SuppressLint("MissingPermission")
    public static String getImeiForSlot(int slot) {
        // Slot 0 is the first SIM slot and 1 the second. A slot the device lacks ends in ""
        // through phoneId, whether the call returns null or throws.
        return phoneId(tm -> tm.getImei(slot));
    }

    @SuppressLint("MissingPermission")
    public static String getMeid() {
        return phoneId(TelephonyManager::getMeid);
    }

    @SuppressLint("MissingPermission")
    public static String getMeidForSlot(int slot) {
        return phoneId(tm -> tm.getMeid(slot));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimDeviceId(int slot) {
        return phoneId(tm -> tm.getDeviceId(slot));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLegacyDeviceId() {
        return phoneId(TelephonyManager::getDeviceId);
    }

    /**
     * The MEID and both IMEIs under "meid", "imei1", "imei2".
     */
    public static Map<String, String> getImeiMap() {
        Map<String, String> map = new HashMap<>();
        map.put("meid", getMeid());
        // The map keys count from 1 while the slots count from 0, so "imei1" is slot 0.
        map.put("imei1", getImeiForSlot(0));
        map.put("imei2", getImeiForSlot(1));
        return map;
    }

    /**
     * The first non-empty of the two configured id sources.
     */
    public static String getFallbackDeviceId(String primary, String secondary) {
        // An empty primary falls through to secondary, and both empty give "". For example, ("",
        // "x") gives "x" and ("a", "x") gives "a".
        return ResourceUtils.isNotEmpty(primary) ? primary : ResourceUtils.isNotEmpty(secondary) ? secondary : "";
    }

    public static String getRandomString(int length) {
        // Each character is drawn independently from CHARS with SecureRandom, so length 8 gives 8
        // of the 36 symbols. Length 0 gives "", and a negative length throws in the StringBuilder
        // constructor.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The Google advertising id, once something has put it in SdkConfig.googleAdid.
     */
    public static String getAdid() {
        // Read at call time, so a call made before the id is stored gets the earlier value.
        return SdkConfig.googleAdid;
    }

    /**
     * The OAID (China's advertising id). No OAID provider is linked into this SDK, so it is "".
     */
    public static String getOaid() {
        return "";
    }

    /**
     * This and the next two return exactly what getOaid returns.
     */
    public static String getOaid2() {
        return getOaid();
    }

    public static String getBackupOaid() {
        return getOaid();
    }

    public static String getFallbackOaid() {
        return getOaid();
    }

    public static String getAppName() {
        PackageManager pm = context().getPackageManager();
        // loadLabel gives the app's label, or its package name when it has none; String.valueOf
        // turns the CharSequence into a String.
        return String.valueOf(context().getApplicationInfo().loadLabel(pm));
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The Android API level.
     */
    public static String getVersion() {
        // For example, "34" on Android 14.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The Android release ("14").
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuArch() {
        // The first ABI in the list is the device's preferred one; an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isEmulator(Context context) {
        // A guess from build strings only; any one match is enough, so HARDWARE "ranchu" alone
        // makes it true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    private static DisplayMetrics metrics() {
        // Resource metrics describe the space the app's resources are laid out for, which can
        // differ from the full panel.
        return context().getResources().getDisplayMetrics();
    }

    @SuppressWarnings("deprecation")
    private static DisplayMetrics displayMetrics(boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static String getDpiX() {
        // Physical pixels per inch across the screen, returned as text, such as "403.411".
        return String.valueOf(metrics().xdpi);
    }

    public static String getDpiY() {
        return String.valueOf(metrics().ydpi);
    }

    /**
     * The whole screen, system bars included.
     */
    public static int getRealScreenWidth() {
        return displayMetrics(true).widthPixels;
    }

    public static int getRealScreenHeight() {
        return displayMetrics(true).heightPixels;
    }

    /**
     * The app's screen area.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The default display's area for apps.
     */
    public static int getDisplayWidth() {
        return displayMetrics(false).widthPixels;
    }

    public static int getDisplayHeight() {
        return displayMetrics(false).heightPixels;
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the cast. For example, 10dp at density
        // 2.625 gives 26.25, plus 0.5 is 26.75, which casts to 26.
        return (int) (dp * getScreenDensity() + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /**
     * The installed apps' package names, the user's (system false) or the system's (true).
     */
    private static List<String> packages(boolean system) {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : context().getPackageManager().getInstalledApplications(0)) {
            // Keeps an app when its FLAG_SYSTEM bit matches the requested kind, so each returned
            // package lands in exactly one of the two lists. On Android 11 and later, only
            // packages visible to this app are returned.
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    public static List<String> getAppList() {
        return packages(false);
    }

    public static List<String> getSystemAppList() {
        return packages(true);
    }

    /**
     * Reports that the app came to the front (open, ms) or went to the back (close, ms); the
     * other is "".
     */
    public static void recordActiveTime(String open, String close) {
        // With a null observer, ApiClient sends the request but delivers nothing back, so a failed
        // report is neither retried nor shown.
        ApiClient.getInstance().post("report/openclose", RequestJsonBuilder.getInstance().createOpenCloseJson(open, close), null);
    }

    public static void reportEvent(String open, String close) {
        // The same open/close report under another name.
        recordActiveTime(open, close);
    }

    public static void reportAdView(String uid, String type, String count, String time, String remark) {
        // All five values go into the body as the given strings; no answer is read.
        ApiClient.getInstance().post("report/adview", RequestJsonBuilder.getInstance().createAdViewJson(uid, type, count, time, remark), null);
    }

    /**
     * Reports the device's Adjust id.
     */
    public static void saveAdid(String adid) {
        ApiClient.getInstance().post("report/adjust", RequestJsonBuilder.getInstance().createAdjustJson(adid), null);
    }

    /**
     * Keeps the Adjust token the init answer gave.
     */
    public static void saveAdjustToken(String token) {
        // Stored in SpUtils under "adjustToken", replacing any token saved earlier.
        SpUtils.getInstance().putString("adjustToken", token);
    }

    public static void saveInstallReferrer(String installReferrer, String referrerClickTime, String installBeginTime,
                                           String referrerClickTimeServer, String installBeginTimeServer,
                                           String installVersion, String googlePlayInstant) {
        // The seven referrer values pass to RequestJsonBuilder in this order, which names them in
        // the body; the answer is dropped.
        ApiClient.getInstance().post("report/referrer", RequestJsonBuilder.getInstance().createInstallReferrerJson(installReferrer,
                referrerClickTime, installBeginTime, referrerClickTimeServer, installBeginTimeServer, installVersion,
                googlePlayInstant), null);
    }
}
