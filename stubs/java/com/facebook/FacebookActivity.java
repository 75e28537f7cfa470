// Stand-in for the Facebook SDK FacebookActivity: the screen the login, share and friend finder open for a result. It finishes at once with RESULT_OK; for a login it signs in this install's local Facebook user (an id made once and kept in SharedPreferences) with a new access token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String LOGIN = "login";
    public static final String PERMISSIONS = "permissions";
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (getIntent().getBooleanExtra(LOGIN, false)) {
            SharedPreferences prefs = getSharedPreferences("facebook_stand_in", MODE_PRIVATE);
            String userId = prefs.getString(USER_ID, null);
            if (userId == null) {
                userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                prefs.edit().putString(USER_ID, userId).apply();
            }
            result.putExtra(USER_ID, userId).putExtra(ACCESS_TOKEN, UUID.randomUUID().toString());
            Log.i("Facebook", "signed in user " + userId + ", permissions " + getIntent().getStringArrayListExtra(PERMISSIONS));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
