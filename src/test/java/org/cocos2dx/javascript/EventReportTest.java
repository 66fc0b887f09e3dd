/*
 * Follows one event from the script to the event server. The message is held until the hidden page
 * reports it has loaded, then it becomes a trackFbEvent call. The event id the page returns is
 * then posted together with the fbclid, device id, package name and custom parameters. A second
 * test shows that with no request URL nothing is loaded or evaluated.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.xj.jfbsdk.JFBHandle;
import com.xj.jfbsdk.JFBMain;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class EventReportTest extends AppTest {

    @Test
    public void eventIsReportedOnceThePageHasLoaded() throws Exception {
        // Fixes the Android ID so the deviceid in the posted body is known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        AppActivity activity = start(new Intent().putExtra("fbclid", "fb-1"));
        // The game's server is not rebuilt: this one takes the events at the configured host.
        URI host = URI.create(activity.getString(R.string.jfb_host));
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Binds to the host and port of jfb_host so the reporter's requests arrive here. A backlog
        // of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.createContext("/api/v5/apkEvent", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // The body is queued only after the response is sent, so the poll below sees it once
            // the exchange is done.
            bodies.add(body);
        });
        server.start();
        try {
            ShadowWebView page = shadowOf(AppActivity.jfbMain.backWebView);
            assertEquals(activity.getString(R.string.jfb_request_url), page.getLastLoadedUrl());
            // Custom parameters appear as extra fields in the body, here level 3.
            AppActivity.jfbHandle.puCustomParameters("level", 3);

            assertEquals("register", AppActivity.postMessage("register", "{'v':1}"));
            // Draining the main looper before the page has finished must evaluate nothing, because
            // the event waits for the load.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(page.getLastEvaluatedJavascript());

            // Acts as the web view finishing its page, which sets backWebViewLoadSuccess.
            page.getWebViewClient().onPageFinished(AppActivity.jfbMain.backWebView, page.getLastLoadedUrl());
            // Advances the main looper by one second, running tasks posted with delays up to then.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // register is sent to the page as CompleteRegistration. The quotes inside the param
            // are escaped as \' because the argument is single-quoted.
            assertEquals("trackFbEvent('CompleteRegistration','{\\'v\\':1}');", page.getLastEvaluatedJavascript());
            // Answers as the page would, with a JSON string. The body below shows that the quotes
            // are dropped, leaving the event id evt-1.
            page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"evt-1\"");

            // Waits up to ten seconds because the request arrives on the server's own thread. A
            // null from poll would fail the test here.
            JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            // The JSON is compared as a string, so this assertion also fixes the order of the
            // fields.
            assertEquals("{\"fbclid\":\"fb-1\",\"eventName\":\"CompleteRegistration\",\"eventId\":\"evt-1\",\"param\":\"{'v':1}\","
                    + "\"deviceid\":\"dev-1\",\"packageName\":\"org.cocos2dx.javascript\",\"level\":3}", body.toString());

            // Names other than register reach trackFbEvent unchanged, and an empty param gives ''.
            // The page is already marked loaded, so one idle is enough.
            AppActivity.postMessage("levelUp", "");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("trackFbEvent('levelUp','');", page.getLastEvaluatedJavascript());
        } finally {
            // Stops at once so the port is free for other tests.
            server.stop(0);
        }
    }

    @Test
    public void noRequestUrlSendsNothing() {
        // The empty request URL means the page is never loaded, so the load flag stays false.
        JFBMain jfb = new JFBMain(start(new Intent()), "http://127.0.0.1:1", "fb-1", "");
        // With no request URL, postMessage returns an empty string rather than the event name.
        assertEquals("", new JFBHandle(jfb).postMessage("register", "p"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(jfb.backWebView).getLastLoadedUrl());
        assertNull(shadowOf(jfb.backWebView).getLastEvaluatedJavascript());
    }
}
