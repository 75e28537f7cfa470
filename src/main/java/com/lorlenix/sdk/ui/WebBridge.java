/*
 * Gives page script a set of @JavascriptInterface methods, all acting for the Activity passed to
 * the constructor. The void methods start Facebook binding, login, sharing and page visits, SMS
 * and system sharing, the service page, and LINE sharing; every one of them that uses the activity
 * does nothing when it is null. The String methods read SdkConfig to return the token, uid, API
 * URL, SDK version and a diagnostic summary. The activity is the only state it holds.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FacebookHelper;
import com.lorlenix.sdk.fusion.FacebookLoginManager;
import com.lorlenix.sdk.ui.floatball.FloatBallSidebarFrameLayout;
import com.lorlenix.sdk.utils.AppInstallChecker;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.net.URLEncoder;

public class WebBridge {

    /**
     * May be null; each method that uses it checks first.
     */
    private Activity activity;


    public WebBridge(Activity activity) {
        this.activity = activity;
    }


    @JavascriptInterface
    public void facebookBind() {
        if (activity != null) {
            FacebookLoginManager.getInstance().startFacebookBind(activity);
        }
    }

    @JavascriptInterface
    public void facebookInvite() {
        if (activity != null) {
            FacebookLoginManager.getInstance().loginWithFacebook(activity);
        }
    }

    @JavascriptInterface
    public void facebookShare(String appUrl, String summary, String iconUrl) {
        if (activity != null) {
            // The manager returned by initFacebookSdk is stored in a static field of
            // FloatBallSidebarFrameLayout before sharing; shareToFacebook takes summary before
            // appUrl, the reverse of this method's parameter order.
            FloatBallSidebarFrameLayout.callbackManager = FacebookHelper.initFacebookSdk(activity);
            FacebookHelper.shareToFacebook(activity, summary, appUrl, iconUrl);
        }
    }

    @JavascriptInterface
    public void facebookSub(String pageUrl) {
        if (activity != null) {
            WySDK.facebookPage(activity, pageUrl);
        }
    }

    @JavascriptInterface
    public void sendSms(String phoneNumber, String content) {
        if (activity != null) {
            WySDK.sendSms(activity, phoneNumber, content);
        }
    }

    @JavascriptInterface
    public void sendSystem(String subject, String content) {
        if (activity != null) {
            WySDK.sendSystem(activity, subject, content);
        }
    }

    @JavascriptInterface
    public String getToken() {
        // Returns an empty string instead of null when no token is set, unlike getUid, which
        // returns SdkConfig.uid unchanged.
        return !TextUtils.isEmpty(SdkConfig.token)
                ? SdkConfig.token : "";
    }

    @JavascriptInterface
    public String getUid() {
        return SdkConfig.uid;
    }

    @JavascriptInterface
    public void getServices() {
        // Opens the service URL only when one is set; otherwise nothing happens.
        if (!TextUtils.isEmpty(SdkConfig.serviceUrl)) {
            ResourceUtils.openUrl(SdkConfig.serviceUrl);
        }
    }


    @JavascriptInterface
    public String getApiUrl() {
        return !TextUtils.isEmpty(SdkConfig.apiUrl)
                ? SdkConfig.apiUrl : "";
    }


    @JavascriptInterface
    public String getInformation() {

        // Returns an HTML fragment with one label and value per line, separated by <br> and using
        // a full-width colon; a null field shows as the text null.
        return "server_version：" + SdkConfig.serverVersion +
                "<br>run_env：" + SdkConfig.runEnv +
                "<br>product_id：" + SdkConfig.productId +
                "<br>versionId：" + SdkConfig.versionId +
                "<br>packageId：" + SdkConfig.packageId +
                "<br>campaignId：" + SdkConfig.campaignId +
                "<br>wySdkVersion：" + SdkConfig.sdkVersion +
                "<br>packageName：" + ResourceUtils.getContext().getPackageName();
    }

    @JavascriptInterface
    public String getVersionCode() {
        return SdkConfig.sdkVersion;
    }


    @JavascriptInterface
    public void lineShare(String thumbUrl, String thumbImageUrl, String summary,
                          String linkUrl) {

        if (activity != null) {
            //判断是否安装了line
            boolean installed = AppInstallChecker.isInstalled(activity, "jp.naver.line.android");
            //如果安装了
            if (installed) {
                // An empty summary returns silently, with no failure toast.
                if (TextUtils.isEmpty(summary))
                    return;
                Intent intent = null;
                try {
                    String lineText = "line://msg/" + "text/" + (!TextUtils.isEmpty(thumbUrl) ? URLEncoder.encode(thumbUrl + "\n" + summary, "UTF-8") : URLEncoder.encode(summary, "UTF-8"));
                    Uri uri = Uri.parse(lineText);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // A failure to encode or to start the activity shows the same toast as a
                    // missing LINE app.
                    ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_line_share_fail", "string")));
                }
            } else {
                ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_line_share_fail", "string")));
            }
        }
    }
}
