// Stand-in for Facebook Audience Network AudienceNetworkAds: initialization only logs; ads here need no network.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetwork", "initialized");
    }
}
