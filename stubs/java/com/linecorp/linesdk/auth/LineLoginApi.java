// Stand-in for the LINE SDK LineLoginApi: gives the intent that opens the LINE sign-in screen (LineAuthenticationActivity) and reads that screen's result; a result without a user (the screen was left) is CANCEL.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.CHANNEL_ID, channelId)
                .putExtra(LineAuthenticationActivity.SCOPES, String.valueOf(params.scopes));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(LineAuthenticationActivity.USER_ID) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        String userId = data.getStringExtra(LineAuthenticationActivity.USER_ID);
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(data.getStringExtra(LineAuthenticationActivity.ACCESS_TOKEN))),
                new LineProfile(userId, data.getStringExtra(LineAuthenticationActivity.DISPLAY_NAME), Uri.EMPTY, ""), null);
    }
}
