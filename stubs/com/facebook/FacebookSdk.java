// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): nothing to set up here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
