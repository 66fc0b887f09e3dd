/*
 * Writes debug messages to the Android log under the tag JFBSdk.
 */
package com.xj.jfbsdk.util;

import android.util.Log;

public class MLog {
    static final String TAG = "JFBSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
