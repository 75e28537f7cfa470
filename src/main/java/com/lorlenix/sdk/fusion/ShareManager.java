/*
 * Singleton entry point for social actions: the Facebook friend finder, opening a Facebook page,
 * composing an SMS, Facebook link or photo sharing, and plain-text sharing to a chosen app. The
 * Facebook calls re-initialize FacebookHelper's CallbackManager before each dialog. Failures to
 * launch an external app end in a short toast.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.floatball.FloatBallSidebarFrameLayout;
import com.lorlenix.sdk.utils.AppInstallChecker;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Description : 分享
 */
public class ShareManager {
    private static volatile ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Re-initializing first gives the friend finder a new CallbackManager; a null activity does
	 * nothing.
	 */
	public void showFriendFinder(Activity activity) {
		if (activity != null) {
			FacebookHelper.initFacebookSdk(activity);
			FacebookHelper.showFriendFinder(activity);
		}
	}

    /**
     * An empty facebookPageId falls back to SdkConfig.facebookPageUrl, and the method returns
     * silently if that is empty too. buildFacebookUrl then turns the value into a deep link or
     * keeps it as a URL.
     */
    public void openFacebookPage(Activity activity, String facebookPageId) {
        if (TextUtils.isEmpty(facebookPageId)) {
            if (!TextUtils.isEmpty(SdkConfig.facebookPageUrl)) {
				facebookPageId = SdkConfig.facebookPageUrl;
            } else {
                return;
            }
        }
        if (activity != null && !TextUtils.isEmpty(facebookPageId)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(FacebookHelper.buildFacebookUrl(activity, facebookPageId));
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * A non-empty number that passes isGlobalPhoneNumber goes into the smsto URI; otherwise the
     * composer opens with no recipient. In both cases any launch exception, such as no SMS app,
     * becomes a toast.
     */
    public void sendSms(Activity activity, String phone, String msg_body) {
        if (!TextUtils.isEmpty(phone) && PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            try {
                Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                msg.putExtra("sms_body", msg_body);
                activity.startActivity(msg);
            } catch (Exception e) {
                ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
                LogUtils.info("send msg error");
            }
        } else {
            try {
                Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                msg.putExtra("sms_body", msg_body);
                activity.startActivity(msg);
            } catch (Exception e) {
                ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
                LogUtils.info("send sms error");
            }
        }
    }

    public void shareFacebookContent(Activity activity, String quote, String url, String imgUrl) {
        if (activity != null) {
            // Also stores the new manager in FloatBallSidebarFrameLayout. Because the manager is
            // then non-null, shareToFacebook reuses it instead of creating another.
            FloatBallSidebarFrameLayout.callbackManager = FacebookHelper.initFacebookSdk(activity);
            FacebookHelper.shareToFacebook(activity, quote, url, imgUrl);
        }
    }

    /**
     * Type "0", "1" or "2" selects a fixed target package. Any other type leaves it empty and ends
     * in the not-installed toast, while a null type throws from the string switch.
     */
    public void shareToApp(Activity activity, String type, String msg) {
        String targetPackage = "";
        switch (type) {
            case "0":
                targetPackage = "com.facebook.katana";
                break;
            case "1":
                targetPackage = "com.facebook.orca";
                break;
            case "2":
                targetPackage = "com.instagram.android";
                break;
        }
        if (!TextUtils.isEmpty(targetPackage) && AppInstallChecker.isInstalled(activity, targetPackage)) {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, msg);
                share.setType("text/plain");
                // 添加 FLAG_ACTIVITY_NEW_TASK 标志
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restricting the intent to one package skips the chooser, and the launch throws
                // into the catch below if that app cannot take it.
                share.setPackage(targetPackage);
				activity.startActivity(share);
            } catch (Exception e) {
                ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
                LogUtils.info("system share error");
            }
        } else {
            LogUtils.info("system share error no app");
            ToastUtils.showShort(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
        }
    }
}
