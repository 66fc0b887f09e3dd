/*
 * Google sign-in and sign-out calls that GoogleSdk implements.
 */
package com.utils.sdk;

public interface IGoogleAccount {
    void GoogleSignIn();
    void GoogleSignOut();
}
