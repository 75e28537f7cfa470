// Stand-in for the Facebook SDK AccessToken: the signed-in user's token, kept in memory as the current one; a refresh mints a new token for the same user.
package com.facebook;

import java.util.UUID;

public final class AccessToken {
    /** How long a token made here stays active. */
    public static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String applicationId, String userId, long expiresAtMillis) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        return current != null && System.currentTimeMillis() < current.expiresAtMillis;
    }

    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        if (current == null) {
            callback.OnTokenRefreshFailed(new FacebookException("no current access token to refresh"));
            return;
        }
        current = new AccessToken(UUID.randomUUID().toString(), current.applicationId, current.userId,
                System.currentTimeMillis() + LIFETIME_MILLIS);
        callback.OnTokenRefreshed(current);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
