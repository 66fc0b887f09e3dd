// Stand-in for Google sign-in's options: the server client id for the id token, and the email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    String serverClientId;
    boolean requestEmail;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * This ignores the defaults, unlike the real builder.
         */
        public Builder(GoogleSignInOptions defaults) {
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
