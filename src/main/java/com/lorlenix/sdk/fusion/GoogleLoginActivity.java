/*
 * Runs Google Sign-In and forwards the resulting account to the SDK's login or bind flow. onCreate
 * builds a client that requests email, ID and an ID token for serverClientId, launches the sign-in
 * intent, shows a loading dialog, and then reads the launch code from the "requestCode" extra.
 * onActivityResult parses the sign-in result. On success it finishes with result code 2 and
 * dispatches the account ID and ID token; on failure it reports to WyMiddle's login listener and
 * finishes.
 */
package com.lorlenix.sdk.fusion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.dialog.LoadingDialogManager;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

public class GoogleLoginActivity extends FragmentActivity {
	public static int requestLogin = 1001;
	public static int requestBind = 1003;
	public static int requestSignIn = 1002;
	public GoogleSignInClient client;
	/**
	 * Defaults to 0 when the extra is absent, which routes a successful sign-in to login.
	 */
	public int launchRequestCode = 0;
	/**
	 * Read once when the class loads; when it is empty, onCreate launches no sign-in and the
	 * activity stays open.
	 */
	public static String serverClientId = FusionAdTrackingManager.getInstance().googleClientId;
	public static GoogleSignInOptions signInOptions;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceUtils.getResourceId("wy_activity_login", "layout"));
		// Launching before launchRequestCode is read is fine, because the sign-in result only
		// arrives after onCreate returns.
		if (!TextUtils.isEmpty(serverClientId)) {
			initGoogleClient();
		}
		if (getIntent() != null) {
			launchRequestCode = getIntent().getIntExtra("requestCode", 0);
		}
	}

	private void initGoogleClient() {
		signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.requestIdToken(serverClientId)
				.build();
		client = GoogleSignIn.getClient(this, signInOptions);
		launchSignInIntent();
	}

	private void showLoading() {
		LoadingDialogManager.getInstance().show(this);
	}

	private void hideLoading() {
		LoadingDialogManager.getInstance().dismiss();
	}

	public void launchSignInIntent() {
		Intent signInIntent = client.getSignInIntent();
		startActivityForResult(signInIntent, requestSignIn);
		showLoading(); // 登录开始显示
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug("google onActivityResult: " + requestCode + " " + resultCode + "  " + data);
		if (requestCode == requestSignIn) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount result = task.getResult(ApiException.class);
				// finish does not stop this method, so the dispatch below still runs after the
				// activity is marked as finishing.
				setResult(2);
				finish();
				// Only a requestBind launch goes through loginWithOauthAuto; every other
				// launch request code calls login.
				if (launchRequestCode == requestBind) {
					FacebookLoginManager.getInstance().loginWithOauthAuto(null, "google", serverClientId, result.getId(), result.getIdToken());
				} else {
					FusionAdTrackingManager.getInstance().login(null, "google", serverClientId, result.getId(), result.getIdToken());
				}
			} catch (ApiException e) {
				LogUtils.debug("google signInResult:failed code=" + e.getStatusCode());
				if (WyMiddle.sLoginCallbackListener != null) {
					WyMiddle.sLoginCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
				}
				finish();
			}
		}
		// Runs for every request code, including ones this activity does not handle.
		hideLoading(); // 确保所有情况都隐藏loading
	}
}
