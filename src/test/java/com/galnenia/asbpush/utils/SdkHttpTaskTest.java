/*
 * Runs SdkHttpTask against a local NotifyServer whose replies echo the request path and parameters
 * as JSON. Each test starts a request, then idles the main looper until the shared callback has
 * recorded enough answers, each tagged with the thread that delivered it.
 */
package com.galnenia.asbpush.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import notifyserver.NotifyServer;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpTaskTest {

    private NotifyServer server;
    private final List<String> heard = new ArrayList<>();

    private final ResultCallback callback = new ResultCallback() {
        public void onResult(String result) {
            // Tags each result with whether it arrived on the main looper's thread.
            heard.add((Looper.myLooper() == getMainLooper() ? "main: " : "other: ") + result);
        }
        public void onCancelled() {
            heard.add("cancelled");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new NotifyServer();
        // BASE_URL is static; each test points it at that test's fresh server.
        ApiConfig.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SdkHttpTask task() {
        return new SdkHttpTask(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until that many callbacks have been heard. */
    private void awaitCallbacks(int count) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms, about ten seconds, and leaves the assertion to
        // report a missing callback.
        for (int i = 0; i < 1000 && heard.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void getAndFormPostBringTheAnswerBackOnTheMainThread() throws Exception {
        task().start(callback, ApiConfig.BASE_URL + ApiConfig.REGIST_EVENT_PATH + "?event_id=login");
        awaitCallbacks(1);
        // Strips the thread tag, which also makes the assertion fail if the answer came off the
        // main thread.
        JSONObject get = new JSONObject(heard.get(0).substring("main: ".length()));
        assertEquals("/api-regist_event/", get.getString("path"));
        assertEquals("login", get.getString("event_id"));

        JSONObject body = new JSONObject().put(ApiConfig.REGIST_USER_SERVICE_ID_KEY, 12)
                .put(ApiConfig.REGIST_USER_DEVICE_TOKEN_KEY, "token a&b")
                .put("extra", new JSONObject().put("lang", "ja"));
        task().startWithBody(callback, body, ApiConfig.BASE_URL + ApiConfig.REGIST_USER_PATH);
        awaitCallbacks(2);
        JSONObject post = new JSONObject(heard.get(1).substring("main: ".length()));
        assertEquals("/api-regist_user/", post.getString("path"));
        // Values arrive as form strings: the number 12 becomes "12", the ampersand in the token
        // survives encoding, and a nested object is sent as its JSON text.
        assertEquals("12", post.getString("service_id"));
        assertEquals("token a&b", post.getString("device_token"));
        assertEquals("{\"lang\":\"ja\"}", post.getString("extra"));
    }

    @Test
    public void unreachableServerGivesNullAfterItsTries() throws Exception {
        // With the server stopped, the callback gets a null result, still on the main thread.
        server.stop();
        task().start(callback, ApiConfig.BASE_URL + ApiConfig.OPEN_DELIVERY_PATH);
        awaitCallbacks(1);

        assertEquals(List.of("main: null"), heard);
    }

    @Test
    public void cancelledTaskCallsOnCancelledOnly() throws Exception {
        SdkHttpTask task = task();
        task.start(callback, ApiConfig.BASE_URL + ApiConfig.OPEN_ABTEST_PATH);
        task.cancel(true);
        awaitCallbacks(1);
        // Waits and idles again so a late onResult would show up as a second entry.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("cancelled"), heard);
    }
}
