/*
 * Bridges Facebook login into the Cocos JavaScript layer. init sets up the Facebook SDK and
 * registers a single login callback, and FacebookSignIn then starts a read-permission login on the
 * GL thread. The Activity's results must be passed through onActivityResult so the callback
 * manager can finish the flow. Success, cancel and error are each reported as a method name plus a
 * string payload through SdkUtils.callTSMethod. The static token helpers read the SDK's current
 * access token directly and need no instance.
 */
package com.utils.sdk;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookSdk extends SDKClass implements IFacebookAccount {
    private static final String tsCallBackPath = "cc.FacebookSDK._nativeCallback";
    private static FacebookSdk instance;
    static final String TAG = "FacebookSdk";
    /**
     * Created in init and null until then, which onActivityResult checks before forwarding.
     */
    private CallbackManager callbackManager;

    public static FacebookSdk getInstance() {
        if (instance == null) {
            instance = new FacebookSdk();
        }

        return instance;
    }

    public FacebookSdk() {
    }

    @Override
    public void init(Context context) {
        super.init(context);
        com.facebook.FacebookSdk.sdkInitialize(context);
        // Must exist before registerCallback, because the login result reaches the callback only
        // when onActivityResult passes it through this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("userID", token.getUserId());
                    jsonData.put("token", token.getToken());
                    // Expiry is sent as epoch milliseconds from Date.getTime.
                    jsonData.put("expires", token.getExpires().getTime());
                    callTSMethod("onLoginSuccess", jsonData.toString());
                } catch (Exception e) {
                    Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) getContext();
                    cocos2dxActivity.runOnGLThread(() -> callTSMethod("onLoginError", "Data parse error"));
                }
            }

            @Override
            public void onCancel() {
                callTSMethod("onLoginCancel", "");
            }

            @Override
            public void onError(FacebookException error) {
                callTSMethod("onLoginError", error.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void FacebookSignIn(String data) {
        Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) getContext();
        cocos2dxActivity.runOnGLThread(() -> {
            // Permissions arrive comma-separated and are not trimmed, so "public_profile,email"
            // yields two entries, duplicates collapse, and an empty string yields one empty
            // permission.
            HashSet<String> cleanPermissions = new HashSet<>(Arrays.asList(data.split(",")));

            LoginManager.getInstance().logInWithReadPermissions(cocos2dxActivity, cleanPermissions);
        });
    }

    public void FacebookSignOut() {
        LoginManager.getInstance().logOut();
    }

    public static String getAccessToken() {
        // Returns an empty string rather than null when there is no token or it has expired.
        if (!isLoggedIn()) return "";
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null ? accessToken.getToken() : "";
    }

    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    private void callTSMethod(final String method, final String data) {
        SdkUtils.callTSMethod(getContext(), tsCallBackPath, TAG, method, data);
    }
}
