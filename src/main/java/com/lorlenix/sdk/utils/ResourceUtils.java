package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUser;
import com.lorlenix.sdk.ui.ActivityTracker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The application context, resources looked up by name in the app's package, the current login,
 * and the small checks the pages and the API run.
 */
public class ResourceUtils {
    public static String sdkVersion = SdkConfig.sdkVersion;
    private static final String KEY_LOGIN_INFO = "wy_login_info";
    private static final long FAST_CLICK_MS = 1000;
    private static Context context;
    private static long lastClickTime;

    /**
     * Keeps the application context; ActivityTracker.attach hands it over from the first Activity.
     */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The id of the resource name of type defType ("string", "id", "layout", ...), 0 when missing.
     */
    public static int getResourceId(String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getId(String name, String defType) {
        return getResourceId(name, defType);
    }

    public static int getIdentifier(String name, String defType) {
        return getResourceId(name, defType);
    }

    public static int getResId(String name, String defType) {
        return getResourceId(name, defType);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    public static float getDimension(int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * True for a second tap within a second of the last counted one; the caller then ignores it.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A usable id: not empty, not "null", not only zeros and dashes.
     */
    public static boolean isValid(String id) {
        return isNotEmpty(id) && !"null".equalsIgnoreCase(id) && !consistsOnlyOf(id, "0-");
    }

    /**
     * True when every character of s is one of the characters of chars.
     */
    public static boolean consistsOnlyOf(String s, String chars) {
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while an activity of the app is started (visible).
     */
    public static boolean isAppForeground() {
        return ActivityTracker.getInstance().hasStartedActivity();
    }

    /**
     * phone may carry the dial code countryCode ("+86") in front. China (+86) takes an 11-digit
     * mobile number starting with 1; elsewhere 5 to 14 digits.
     */
    public static boolean isValidPhoneNumber(String phone, String countryCode) {
        String code = countryCode.startsWith("+") ? countryCode : "+" + countryCode;
        String number = phone.startsWith(code) ? phone.substring(code.length()) : phone;
        if ("+86".equals(code)) {
            return number.matches("1\\d{10}");
        }
        return number.matches("\\d{5,14}");
    }

    /**
     * A Chinese resident id card number: 15 digits, or 17 digits and a check character (digit or
     * X) that matches the ISO 7064 MOD 11-2 sum.
     */
    public static boolean isIdCardValid(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * A plain amount: digits with an optional decimal part ("6", "6.99").
     */
    public static boolean isNumber(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" (or a colour name) to a colour int.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * A URL carried (encoded) inside an SDK link, decoded and trimmed.
     */
    public static String normalizeUrl(String url) {
        return decodeUrl(url).trim();
    }

    /**
     * Opens url in the browser or the app that handles it.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with number filled in.
     */
    public static void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the customer-service page.
     */
    public static void showServices(String url) {
        openUrl(url);
    }

    /**
     * True when port on 127.0.0.1 is free to listen on.
     */
    public static boolean isPortAvailable(int port) {
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Makes a login the current one: from the server's answer (body) or from a stored account
     * (info), whichever is given. Its uid and token go into SdkConfig, where every request takes
     * its user from, and it is kept on the device for a later token login (readUserInfo). The
     * password is kept as CryptoUtils.encode makes it, as in the account store.
     */
    public static void saveLoginInfo(ResultLoginBody body, UserInfo info) {
        if (body != null && body.getUser() != null) {
            ResultLoginUser user = body.getUser();
            info = new UserInfo(user.getId(), user.getName(), CryptoUtils.encode(user.getPassword()),
                    user.getToken(), "", "", System.currentTimeMillis());
        }
        if (info == null) {
            return;
        }
        SdkConfig.uid = info.getUid();
        SdkConfig.token = info.getToken();
        SdkConfig.account = info.getAccount();
        SpUtils.getInstance().putString(KEY_LOGIN_INFO, new Gson().toJson(info));
    }

    /**
     * The login saved last by saveLoginInfo, or null.
     */
    public static UserInfo readUserInfo() {
        return JsonUtil.fromJson(SpUtils.getInstance().getString(KEY_LOGIN_INFO), UserInfo.class);
    }

    /**
     * True when no login with a uid and token is saved.
     */
    public static boolean isUserInfoMissing() {
        UserInfo info = readUserInfo();
        return info == null || TextUtils.isEmpty(info.getUid()) || TextUtils.isEmpty(info.getToken());
    }
}
