/*
 * Drives Facebook sign-in from the script entry points through the stubbed login screen. It checks
 * which callback reaches the script on success, cancel and error. It also checks that sign-out, or
 * an expired token, leaves an empty token.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.utils.sdk.FacebookSdk;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookSignInTest extends AppTest {
    private static final String CALLBACK = "cc.FacebookSDK._nativeCallback";

    /** Signs in from the script and answers the login screen's result with the given one. */
    private static Intent signIn(int resultCode, Intent result) {
        AppActivity activity = start(new Intent());
        AppActivity.FacebookSignIn("email,public_profile");
        // No login screen is shown: the started intent is taken and answered directly, and that
        // runs the activity's onActivityResult with the given result.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
        // Returned so a test can check what the login request carried.
        return screen.intent;
    }

    @Test
    public void signInReportsTheToken() {
        // The expiry, in epoch milliseconds, is later than the current time, so the token reads as
        // valid afterwards.
        Intent screen = signIn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "u1")
                .putExtra(LoginManager.EXTRA_TOKEN, "t1").putExtra(LoginManager.EXTRA_EXPIRES, 4102444800000L));

        // Sorted because permission order is not checked: the string email,public_profile must
        // arrive as exactly those two permissions.
        assertEquals(List.of("email", "public_profile"),
                screen.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).stream().sorted().toList());
        // The success payload is JSON holding userID, token and expires, all taken from the result
        // intent.
        assertEquals(CALLBACK + "('onLoginSuccess', '{\"userID\":\"u1\",\"token\":\"t1\",\"expires\":4102444800000}');", lastScript());
        // A successful sign-in also makes the token current, and the bridge's static getter reads
        // it back.
        assertEquals("t1", FacebookSdk.getAccessToken());
    }

    @Test
    public void cancelAndErrorReachTheScript() {
        signIn(Activity.RESULT_CANCELED, null);
        assertEquals(CALLBACK + "('onLoginCancel', '');", lastScript());
        // RESULT_OK with an error extra counts as an error, and the extra's text becomes the
        // callback's second argument.
        signIn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "net down"));
        assertEquals(CALLBACK + "('onLoginError', 'net down');", lastScript());
    }

    @Test
    public void signOutAndExpiryCountAsLoggedOut() {
        start(new Intent());
        // The token is valid for one more minute, so only the sign-out can make it read as logged
        // out.
        AccessToken.setCurrentAccessToken(new AccessToken("t1", "u1", new Date(System.currentTimeMillis() + 60000)));
        AppActivity.FacebookSignOut();
        assertFalse(FacebookSdk.isLoggedIn());
        // A signed-out bridge gives an empty string, not null.
        assertEquals("", FacebookSdk.getAccessToken());

        // This token expired a millisecond ago, so expiry alone, with no sign-out, must read as
        // logged out.
        AccessToken.setCurrentAccessToken(new AccessToken("t2", "u1", new Date(System.currentTimeMillis() - 1)));
        assertFalse(FacebookSdk.isLoggedIn());
        assertEquals("", FacebookSdk.getAccessToken());
    }
}
