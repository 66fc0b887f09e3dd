/*
 * When the activity is created, starts the Facebook and Google sign-in bridges and the event
 * reporter, and keeps them in static fields so the static script entry points can reach them.
 * Activity results are passed to every bridge in array order. The static entry points work only
 * after onCreate has run, because the fields stay null until then.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.utils.sdk.FacebookSdk;
import com.utils.sdk.GoogleSdk;
import com.utils.sdk.IFacebookAccount;
import com.utils.sdk.IGoogleAccount;
import com.utils.sdk.SdkUtils;
import com.xj.jfbsdk.JFBHandle;
import com.xj.jfbsdk.JFBMain;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: starts the sign-in bridges and the event reporter, and offers their entry points
 * to the scripts, which call Java only through static methods.
 */
public class AppActivity extends Cocos2dxActivity {
    static final String TAG = "AppActivity";
    private static IFacebookAccount facebookAccount;
    private static IGoogleAccount googleAccount;
    static JFBMain jfbMain;
    static JFBHandle jfbHandle;
    private SDKClass[] sdkClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk facebookSdk = FacebookSdk.getInstance();
        GoogleSdk googleSdk = new GoogleSdk();
        // Both bridges share one array so that init and onActivityResult reach them in the same
        // order.
        sdkClasses = new SDKClass[]{facebookSdk, googleSdk};
        for (SDKClass sdkClass : sdkClasses) {
            sdkClass.init(this);
        }
        // A later onCreate replaces these with the new activity's bridges.
        facebookAccount = facebookSdk;
        googleAccount = googleSdk;
        // The id is the launch intent's fbclid extra, which is null when the intent has none. The
        // host and request URL come from string resources.
        jfbMain = new JFBMain(this, getString(R.string.jfb_host), getIntent().getStringExtra("fbclid"),
                getString(R.string.jfb_request_url));
        jfbHandle = new JFBHandle(jfbMain);
        // The tests show the key hash logged under TAG as the Base64 of each certificate's SHA-1
        // digest.
        SdkUtils.printKeyHash(this, TAG);
        SdkUtils.printSHA1(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SDKClass sdkClass : sdkClasses) {
            sdkClass.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The script's string goes to the bridge unchanged. The tests pass a comma-separated
     * permission list such as email,public_profile.
     */
    public static void FacebookSignIn(String data) {
        facebookAccount.FacebookSignIn(data);
    }

    public static void FacebookSignOut() {
        facebookAccount.FacebookSignOut();
    }

    public static void GoogleSignIn() {
        googleAccount.GoogleSignIn();
    }

    public static void GoogleSignOut() {
        googleAccount.GoogleSignOut();
    }

    /**
     * Returns whatever the event handler returns. The tests show the name as given, register for
     * register, and an empty string when no request URL is set.
     */
    public static String postMessage(String name, String param) {
        return jfbHandle.postMessage(name, param);
    }
}
