/*
 * Gives the tests one way to start AppActivity under Robolectric with a known signing certificate,
 * and one way to read the last script the bridge logged.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the launcher does, its package signed with SIGNATURE, and reads what
 * reached the script layer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The tests compute their expected fingerprints from these same bytes, so they need no
     * precomputed values.
     */
    static final Signature SIGNATURE = new Signature(new byte[]{1, 2, 3, (byte) 0xF0});

    static AppActivity start(Intent intent) {
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Both the older signatures array and signingInfo are set, so code reading either one
        // finds the certificate.
        info.signatures = new Signature[]{SIGNATURE};
        info.signingInfo = new SigningInfo();
        Shadows.shadowOf(info.signingInfo).setSignatures(info.signatures);
        // setup() takes the activity through create, start, resume and visible, so onCreate has
        // filled AppActivity's static fields by the time this returns.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        // Null when nothing was logged under the bridge's tag, otherwise the latest message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }
}
