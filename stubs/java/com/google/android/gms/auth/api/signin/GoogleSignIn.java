// Stand-in for Google Sign-In GoogleSignIn: makes the client and reads the account from the sign-in screen's result; a result without one (the screen was left) fails with status 12501, sign-in cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.ID) == null) {
            return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(SignInActivity.ID), data.getStringExtra(SignInActivity.ID_TOKEN)), null);
    }
}
