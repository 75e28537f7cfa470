package com.lorlenix.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host's part of a game in the tests: it forwards its lifecycle and activity results to
 * WySDK, as the README asks a game to.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WySDK.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WySDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WySDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WySDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WySDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        WySDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WySDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
