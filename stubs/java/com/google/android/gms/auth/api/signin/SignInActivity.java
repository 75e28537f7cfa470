// Stand-in for the Google Sign-In screen: finishes at once with RESULT_OK, signing in this install's local Google account (an id made once and kept in SharedPreferences) and, when the options asked for one, a new ID token.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class SignInActivity extends Activity {
    static final String SERVER_CLIENT_ID = "server_client_id";
    static final String ID = "id";
    static final String ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("google_sign_in_stand_in", MODE_PRIVATE);
        String id = prefs.getString(ID, null);
        if (id == null) {
            id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString(ID, id).apply();
        }
        Intent result = new Intent().putExtra(ID, id);
        if (getIntent().getStringExtra(SERVER_CLIENT_ID) != null) {
            result.putExtra(ID_TOKEN, UUID.randomUUID().toString());
        }
        Log.i("GoogleSignIn", "signed in account " + id);
        setResult(RESULT_OK, result);
        finish();
    }
}
