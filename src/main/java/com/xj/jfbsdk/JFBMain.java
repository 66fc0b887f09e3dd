/*
 * Builds the state the event reporter reads: the server host, the id the launcher fills from the
 * fbclid intent extra, a main-thread handler, and a JavaScript-enabled web view that starts
 * loading the request URL during construction. The web view's client sets backWebViewLoadSuccess
 * when a page finishes, so the flag tells whether the page has loaded.
 */
package com.xj.jfbsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Holds what the event reporter works with: the event server, the fbclid, and a hidden web view
 * loaded with the page that defines trackFbEvent.
 */
public class JFBMain {

    public static class RequestData {
        public String requestUrl;
    }

    public final Context context;
    public final String host;
    public final String id;
    public final RequestData requestData = new RequestData();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WebView backWebView;
    /**
     * Volatile, so a write from the web view's callback is seen by reads on any thread.
     */
    public volatile boolean backWebViewLoadSuccess;

    public JFBMain(Context context, String host, String id, String requestUrl) {
        this.context = context;
        this.host = host;
        this.id = id;
        requestData.requestUrl = requestUrl;
        backWebView = new WebView(context);
        backWebView.getSettings().setJavaScriptEnabled(true);
        backWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                backWebViewLoadSuccess = true;
            }
        });
        // A null or empty URL loads nothing, so backWebViewLoadSuccess stays false for the life of
        // this object.
        if (!TextUtils.isEmpty(requestUrl)) {
            backWebView.loadUrl(requestUrl);
        }
    }
}
