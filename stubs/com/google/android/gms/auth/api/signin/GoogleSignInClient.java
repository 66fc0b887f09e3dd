// Stand-in for Google sign-in's client: its sign-in intent carries the requested options.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    /** Signs the last account in again with a newly issued id token. */
    public Task<GoogleSignInAccount> silentSignIn() {
        // With no last account this throws here; the real one fails the task.
        GoogleSignInAccount last = GoogleSignIn.lastSignedInAccount;
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(last.getId(), last.getEmail(),
                UUID.randomUUID().toString());
        return new Task<>(GoogleSignIn.lastSignedInAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>(null, null);
    }
}
