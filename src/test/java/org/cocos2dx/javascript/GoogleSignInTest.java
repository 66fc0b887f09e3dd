/*
 * Drives Google sign-in from the script entry points against the stubbed Play services. A first
 * sign-in opens the screen under request code 9001, and a later one refreshes the id token without
 * a screen. Missing Play services and failure status codes become script callbacks, and sign-out
 * forgets the account. Each test starts signed out, with Play services installed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class GoogleSignInTest extends AppTest {
    private static final String CALLBACK = "cc.GoogleSDK._nativeCallback";
    /**
     * The account field is Account's toString of the email with type com.google, so this string
     * depends on that format.
     */
    private static final String SUCCESS = CALLBACK + "('onLoginSuccess', '{\"id\":\"g1\",\"account\":"
            + "\"Account {name=a@b.c, type=com.google}\",\"idToken\":\"tok\",\"email\":\"a@b.c\"}');";
    private AppActivity activity;

    @Before
    public void startWithPlayServicesSignedOut() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // The availability stub looks only for this package, so installing it makes Play services
        // count as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        activity = start(new Intent());
        // The stub keeps the last account in a static field, so this clears any account left by an
        // earlier test.
        AppActivity.GoogleSignOut();
    }

    private ShadowActivity.IntentForResult nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult screen, Intent result) {
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void signInStartsTheScreenOnceThenRefreshesTheIdToken() {
        AppActivity.GoogleSignIn();
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(9001, screen.requestCode);
        answer(screen, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "a@b.c").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok"));
        assertEquals(SUCCESS, lastScript());

        // Clears the log so that lastScript below can see only the silent sign-in's callback.
        ShadowLog.clear();
        AppActivity.GoogleSignIn();
        // An account is already kept, so no screen is started.
        assertNull(nextScreen());
        String fresh = GoogleSignIn.getLastSignedInAccount(activity).getIdToken();
        // The stub issues a new random token on a silent sign-in, so the success script differs
        // from the first one only in idToken.
        assertNotEquals("tok", fresh);
        assertEquals(SUCCESS.replace("tok", fresh), lastScript());
    }

    @Test
    public void playServicesMissingIsAnError() {
        // Removing the package makes the availability check fail before any screen starts.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        AppActivity.GoogleSignIn();
        assertNull(nextScreen());
        assertEquals(CALLBACK + "('onLoginError', 'GOOGLE_PLAY_SERVICE_UNAVAILABLE');", lastScript());
    }

    @Test
    public void statusCodesGiveCancelOrError() {
        // Both 12501 and 16 count as cancel. 12501 is also what the stub reports for a screen
        // closed with no data.
        for (int status : new int[]{12501, 16}) {
            AppActivity.GoogleSignIn();
            answer(nextScreen(), new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, status));
            assertEquals(CALLBACK + "('onLoginCancel', '');", lastScript());
        }
        AppActivity.GoogleSignIn();
        // Any other status is an error, and its message is the exception's text with the status
        // number.
        answer(nextScreen(), new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, 7));
        assertEquals(CALLBACK + "('onLoginError', 'sign-in failed with status 7');", lastScript());
    }

    @Test
    public void signOutCompletesAndForgetsTheAccount() {
        AppActivity.GoogleSignIn();
        // Only an id is given, so the sign-in succeeds with a null email and token.
        answer(nextScreen(), new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1"));
        AppActivity.GoogleSignOut();
        // Sign-out reports its completion to the script as onLoginOutComplete with the text true.
        assertEquals(CALLBACK + "('onLoginOutComplete', 'true');", lastScript());
        AppActivity.GoogleSignIn();
        // The account was forgotten, so signing in again opens the screen instead of refreshing
        // the token silently.
        assertEquals(9001, nextScreen().requestCode);
    }
}
