/*
 * Checks the launcher's setup: both sign-in bridges get the activity and its results, script
 * callbacks escape their arguments, and both signing fingerprints are logged.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.utils.sdk.FacebookSdk;
import com.utils.sdk.SdkUtils;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends AppTest {

    @Test
    public void startInitsBothSdksAndHandsThemEveryResult() {
        AppActivity activity = start(new Intent());
        assertSame(activity, FacebookSdk.getInstance().getContext());

        // A cancelled result under the Facebook login request code must reach the Facebook
        // callback, and 9001 below must reach Google's.
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("cc.FacebookSDK._nativeCallback('onLoginCancel', '');", lastScript());
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("cc.GoogleSDK._nativeCallback('onLoginCancel', '');", lastScript());
    }

    @Test
    public void scriptCallbackEscapesBothArguments() {
        // Quotes, backslashes, newlines and carriage returns are all escaped, so it's becomes
        // it\'s. The second argument, T, does not appear in the script.
        SdkUtils.callTSMethod(start(new Intent()), "cc.X.cb", "T", "it's", "a'b\\c\nd\re");
        assertEquals("cc.X.cb('it\\'s', 'a\\'b\\\\c\\nd\\re');", lastScript());
    }

    @Test
    public void startLogsKeyHashAndSha1OfEachSigningCertificate() throws Exception {
        start(new Intent());

        // Both fingerprints are taken from the SHA-1 digest of the one certificate: Base64 for the
        // key hash, and colon-separated uppercase hex for the SHA-1.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(SIGNATURE.toByteArray());
        assertTrue(logged(AppActivity.TAG, "KeyHash: " + Base64.getEncoder().encodeToString(digest)));
        assertTrue(logged("GoogleLogin", "当前 APK 的 SHA1 = " + HexFormat.ofDelimiter(":").withUpperCase().formatHex(digest)));
    }

    /**
     * True when any log line under the tag equals msg exactly.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }
}
