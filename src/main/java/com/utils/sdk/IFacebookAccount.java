/*
 * Facebook sign-in and sign-out calls that FacebookSdk implements.
 */
package com.utils.sdk;

public interface IFacebookAccount {
    void FacebookSignIn(String data);
    void FacebookSignOut();
}
