/*
 * Reports named tracking events. postMessage maps a game event name and runs trackFbEvent in
 * JFBMain's backWebView on its main handler. Once the script returns an event ID, the event plus
 * device and package data is posted as JSON to the host's /api/v5/apkEvent endpoint on a
 * background executor. Key/value pairs added through puCustomParameters are merged into every
 * later request body.
 */
package com.xj.jfbsdk;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.xj.jfbsdk.util.DeviceUtil;
import com.xj.jfbsdk.util.ExecutorsHolder;
import com.xj.jfbsdk.util.MLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JFBHandle {

    /**
     * Maps game-side names to the names passed to the script, and names without an entry pass
     * through unchanged; getEventMap returns this live map, so entries added there change later
     * lookups.
     */
    private Map<String, String> eventMap = new HashMap<>();
    /**
     * A concurrent map, since callers may add entries while background requests iterate over it;
     * ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, Object> customParameters = new ConcurrentHashMap<>();
    private JFBMain jfb;


    public Map<String, String> getEventMap() {
        return eventMap;
    }

    public JFBHandle(JFBMain jfbMain) {
        jfb = jfbMain;
        eventMap.put("register", "CompleteRegistration");
        eventMap.put("firstRecharge", "Purchase");
        eventMap.put("recharge", "Recharge");
    }


    public void puCustomParameters(String key, Object object) {
        customParameters.put(key, object);
    }

    public String postMessage(String eventName, final String param) {
        // With no request URL set, nothing is sent and an empty string is returned.
        if (TextUtils.isEmpty(jfb.requestData.requestUrl)) {
            MLog.log("不需要上报事件");
            return "";
        }
        final String val = eventMap.containsKey(eventName) ? eventMap.get(eventName) : eventName;
        if (jfb.backWebViewLoadSuccess) {
            jfb.mainHandler.post(() -> {
                MLog.log("JFBHandle postMessage " + val);
                jfb.backWebView.evaluateJavascript("trackFbEvent('" + escapeJs(val) + "','" + escapeJs(param) + "');", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 去掉返回值首尾的双引号
                        final String eventId = value.replaceAll("^\"|\"$", "");
                        MLog.log("trackFbEvent receive: " + eventId);
                        // The request runs on the executor because Android forbids network calls
                        // on the main thread; jfb.id is sent as the fbclid field.
                        ExecutorsHolder.cachedExecute(() -> sendPostRequest(jfb.id, val, param, DeviceUtil.getDeviceId(jfb.context), eventId));
                    }
                });
            });
        } else {
            MLog.log("JFBHandle 隐藏的webview还没有加载成功,1秒后重试");
            // Until the page reports loaded, the call re-posts itself every 1000 ms with no limit,
            // and the unmapped eventName is returned at once either way.
            jfb.mainHandler.postDelayed(() -> postMessage(eventName, param), 1000);
        }
        return eventName;
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String s) {
        if (s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void sendPostRequest(String fbclid, String eventName, String param, String deviceid, String eventId) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(jfb.host + "/api/v5/apkEvent");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("fbclid", fbclid);
            jsonParam.put("eventName", eventName);
            jsonParam.put("eventId", eventId);
            jsonParam.put("param", param);
            jsonParam.put("deviceid", deviceid);
            jsonParam.put("packageName", jfb.context.getPackageName());
            // Custom parameters are written last, so one with the same name as a fixed field, such
            // as eventName, replaces that field.
            for (Map.Entry<String, Object> kv : customParameters.entrySet()) {
                jsonParam.put(kv.getKey(), kv.getValue());
            }
            MLog.log("jsonParam: " + jsonParam);
            OutputStream os = connection.getOutputStream();
            byte[] input = jsonParam.toString().getBytes("utf-8");
            os.write(input, 0, input.length);
            os.flush();
            os.close();
            // Only HTTP 200 counts as success; the response body is never read, and either outcome
            // is only logged.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                MLog.log("上报服务器成功");
            } else {
                MLog.log("上报服务器失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
