// Stand-in for Google Sign-In GoogleSignInOptions: what a sign-in asks for; an ID token is made only when one is requested for a server client id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    String serverClientId;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.serverClientId = base.serverClientId;
        }

        /** The stand-in account has no e-mail address; nothing else changes. */
        public Builder requestEmail() {
            return this;
        }

        /** The stand-in account always has its id. */
        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
