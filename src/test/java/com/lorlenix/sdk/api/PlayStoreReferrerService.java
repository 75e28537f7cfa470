// Stand-in for the Play Store's install-referrer service, bound in the tests through Robolectric's bindService shadow: it answers the referrer it was made with.
package com.lorlenix.sdk.api;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {
    static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final String PACKAGE = "com.android.vending";
    static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private final String referrer;
    private final long clickSeconds;

    PlayStoreReferrerService(String referrer, long clickSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
    }

    /** The install referrer for the package the request names. */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", clickSeconds + 30);
        details.putString("install_version", "1.0");
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
