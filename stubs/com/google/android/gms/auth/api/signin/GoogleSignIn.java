// Stand-in for Google sign-in (a sign-in service, not rebuilt). The sign-in screen is not written:
// a run answers in its place with a result intent holding EXTRA_ID, EXTRA_EMAIL and EXTRA_ID_TOKEN,
// or EXTRA_STATUS with a failure's status code.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_STATUS = "status";
    /** A screen closed with no result counts as cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * This reads a static field; the real one reads stored sign-in state.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.hasExtra(EXTRA_STATUS)) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, 0);
            return new Task<>(null, new ApiException(status));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new Task<>(lastSignedInAccount, null);
    }
}
