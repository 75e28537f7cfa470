/*
 * Wraps the Facebook SDK for sharing, friend finding, page deep links and logout. initFacebookSdk
 * initializes the SDK once per process but creates a new CallbackManager on every call and stores
 * it in the static callbackManager. shareToFacebook and showFriendFinder create a manager only if
 * none exists yet, then register their dialog callbacks on it under shareRequestCode. Those
 * callbacks fire only once the host activity passes its activity results to that manager. Outcomes
 * go to WySDK's share or invite listener when one is set, and share outcomes are also shown as
 * long toasts.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class FacebookHelper {
	/**
	 * Overwritten by every initFacebookSdk call, so each dialog stays bound to whichever manager
	 * existed when it registered.
	 */
	public static CallbackManager callbackManager;
	private static boolean fallbackPending = true;  // 好友查找不可用时只执行一次保底登录
	/**
	 * Request code used by both the share dialog and the friend finder dialog.
	 */
	public static int shareRequestCode = 99;

	/**
	 * Returns the manager it just stored, so callers can keep their own reference to the same
	 * instance.
	 */
	public static CallbackManager initFacebookSdk(Activity activity) {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity);
		}
		callbackManager = CallbackManager.Factory.create();
		return callbackManager;
	}

	public static String buildFacebookUrl(Context context, String facebookPageId) {
		String FACEBOOK_URL_SCHEME = "fb://facewebmodal/f?href=";
		String FACEBOOK_PACKAGE = "com.facebook.katana";

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(FACEBOOK_PACKAGE, 0);
			if (packageInfo.versionCode >= 3002850) {
				return FACEBOOK_URL_SCHEME + facebookPageId;
			} else { // older versions of fb app
				return "fb://page/" + facebookPageId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return facebookPageId; // normal web url
		}
	}


	public static void logOutFacebook() {
		boolean loggedIn = AccessToken.getCurrentAccessToken() != null;
		if (loggedIn) {
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * A non-empty url takes priority: it is shared as a link, with quote added only when quote is
	 * non-empty, and imgUrl is ignored. With an empty url and a non-empty imgUrl the image is
	 * shared instead. With both empty no dialog opens and no listener is called.
	 */
	public static void shareToFacebook(Activity activity, String quote, String url, String imgUrl) {
		if (callbackManager == null) {
			initFacebookSdk(activity);
		}

		ShareDialog shareDialog = new ShareDialog(activity);

		// Cancel and error both reach the listener as onFail, and the error text appends the
		// exception's string form.
		shareDialog.registerCallback(
				callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						if (WySDK.sCallBackListenerFbShare != null) {
							WySDK.sCallBackListenerFbShare.onSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_success", "string")));
						}
						ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_success", "string")));
					}

					@Override
					public void onCancel() {
						if (WySDK.sCallBackListenerFbShare != null) {
							WySDK.sCallBackListenerFbShare.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_cancel", "string")));
						}
						ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_cancel", "string")));
					}

					@Override
					public void onError(FacebookException error) {
						if (WySDK.sCallBackListenerFbShare != null) {
							WySDK.sCallBackListenerFbShare.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_error", "string"))
									+ ",error:" + error);
						}
						ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_error", "string"))
								+ ",error:" + error);
					}
				},
				shareRequestCode);


		// Stays null on the image path, so the show call below runs only for link shares.
		ShareLinkContent shareContent = null;
		if (!TextUtils.isEmpty(url)) {
			ShareLinkContent.Builder builder;
			if (!TextUtils.isEmpty(quote)) {
				builder = new ShareLinkContent.Builder().setQuote(quote);
				shareContent = builder
						.setContentUrl(Uri.parse(url))
						.build();
			} else if (TextUtils.isEmpty(quote)) {
				builder = new ShareLinkContent.Builder();
				shareContent = builder
						.setContentUrl(Uri.parse(url))
						.build();
			}
		} else if (!TextUtils.isEmpty(imgUrl)) {
			// The bitmap is loaded on a new thread, and the photo dialog is shown from that thread
			// once loading returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageLoader.loadBitmap(imgUrl);
					SharePhoto photo = new SharePhoto.Builder()
							.setBitmap(bitmap) // 从 URL 加载的 Bitmap
							.build();
					SharePhotoContent content = new SharePhotoContent.Builder()
							.addPhoto(photo)
							.build();
					shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
				}
			}).start();
		}
		if (shareContent != null) {
			shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
		}
	}

	/**
	 * Invite results reuse the share success, cancel and error strings and go only to the invite
	 * listener, with no toast.
	 */
	public static void showFriendFinder(Activity activity) {

		if (callbackManager == null) {
			initFacebookSdk(activity);
		}
		FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
		friendFinderDialog.registerCallback(
				callbackManager,
				new FacebookCallback<FriendFinderDialog.Result>() {
					@Override
					public void onSuccess(FriendFinderDialog.Result result) {
						LogUtils.debug("Player Finder Dialog closed");
						if (WySDK.sCallBackListenerFbInvite != null) {
							WySDK.sCallBackListenerFbInvite.onSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_success", "string")));
						}
					}

					@Override
					public void onCancel() {
						LogUtils.debug("Player Finder Dialog onCancel");
						if (WySDK.sCallBackListenerFbInvite != null) {
							WySDK.sCallBackListenerFbInvite.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_cancel", "string")));
						}
					}

					@Override
					public void onError(FacebookException error) {
						LogUtils.debug(error.toString());
						if (WySDK.sCallBackListenerFbInvite != null) {
							WySDK.sCallBackListenerFbInvite.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_error", "string"))
									+ ",msg:" + error);
						}
					}
				},
				shareRequestCode);
		// If show() throws, fall back to Facebook login, but only on the first failure in this
		// process; a later failure is reported to the invite listener.
		try {
			friendFinderDialog.show();
		} catch (Exception e) {
			// The flag is static, so the login fallback happens at most once per process across
			// all calls.
			if (fallbackPending) {
				FacebookLoginManager.getInstance().loginWithFacebook(activity);
				fallbackPending = false;  //只做一次fallback
			} else if (WySDK.sCallBackListenerFbInvite != null) {
				WySDK.sCallBackListenerFbInvite.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fb_share_error", "string"))
						+ ",msg:" + e);
			}
		}
	}
}
