// Stand-in for the LINE SDK sign-in screen: finishes at once with RESULT_OK, signing this install's local LINE user (an id made once and kept in SharedPreferences, no picture) in with a new access token.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    static final String CHANNEL_ID = "channel_id";
    static final String SCOPES = "scopes";
    static final String USER_ID = "user_id";
    static final String DISPLAY_NAME = "display_name";
    static final String ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("line_stand_in", MODE_PRIVATE);
        String userId = prefs.getString(USER_ID, null);
        if (userId == null) {
            userId = "U" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(USER_ID, userId).apply();
        }
        Log.i("LINE", "channel " + getIntent().getStringExtra(CHANNEL_ID) + ": signed in user " + userId
                + ", scopes " + getIntent().getStringExtra(SCOPES));
        setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId)
                .putExtra(DISPLAY_NAME, "LINE user " + userId.substring(1, 7))
                .putExtra(ACCESS_TOKEN, UUID.randomUUID().toString()));
        finish();
    }
}
