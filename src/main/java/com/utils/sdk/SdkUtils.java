/*
 * Shared helpers for the SDK bridges. callTSMethod hands a method name and a string payload to a
 * JavaScript callback function on the GL thread. The two print methods log digests of the app's
 * signing certificates. The context given to callTSMethod must be a Cocos2dxActivity, since it is
 * cast to one.
 */
package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SdkUtils {
    static public void callTSMethod(final Context context, final String tsCallBackPath, final String TAG, final String method, final String data) {
        Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) context;
        // evalString runs on the GL thread, so callers on any thread can use this; a failure there
        // is only logged and never reported back.
        cocos2dxActivity.runOnGLThread(() -> {
            try {
                // Builds a call such as cc.GoogleSDK._nativeCallback('onLoginCancel', ''); the
                // path is joined into the format pattern itself, while both arguments are escaped
                // to stay inside their single quotes.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(tsCallBackPath + "('%s', '%s');", escapeJs(method), escapeJs(data)));
            } catch (Exception e) {
                Log.e(TAG, "callTSMethod error: " + e.getMessage());
            }
        });
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String s) {
        // A null payload stays null, which String.format then prints as the text null inside the
        // quotes.
        if (s == null) return null;
        // Backslashes are doubled first so the ones added by the later replacements are not
        // doubled again: it's becomes it\'s, and a line break becomes the two characters \n.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    static public void printKeyHash(final Context context, final String TAG) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            for (Signature signature : packageInfo.signatures) {
                // "SHA" selects SHA-1, and the digest is logged as Base64 with the trailing
                // newline that Base64.DEFAULT adds trimmed off.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, "KeyHash: " + keyHash.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "KeyHash error:", e);
        }
    }

    static public void printSHA1(final Context context) {
        try {
            // 1. 获取 PackageInfo
            // P 及以上用 GET_SIGNING_CERTIFICATES，旧版本用 GET_SIGNATURES
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES
                    : PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    flags
            );

            // 2. 根据 SDK 版本获取签名数组
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                signatures = packageInfo.signatures;
            }

            // 3. 遍历签名并计算 SHA1
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();

                // 将字节数组转成十六进制字符串
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) {
                        sb.append(":");
                    }
                    // Masking with 0xFF maps a negative byte into 0 to 255, and single-digit
                    // results get a leading zero: 0x0A gives a, padded to 0A, and -1 gives ff,
                    // uppercased to FF, so a 20-byte digest prints as 20 pairs joined by 19
                    // colons.
                    String hex = Integer.toHexString(digest[i] & 0xFF);
                    if (hex.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hex.toUpperCase());
                }
                // 4. 打印日志
                Log.d("GoogleLogin", "当前 APK 的 SHA1 = " + sb);
            }
        } catch (Exception e) {
            Log.e("GoogleLogin", "获取 SHA1 出错", e);
        }
    }
}
