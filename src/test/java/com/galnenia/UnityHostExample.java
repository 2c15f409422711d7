/*
 * Walks the SDK end to end as a Unity host would: it registers an activity listener, starts the
 * game activity, drives the page view through WebViewPlugin and fakes the browser's callbacks,
 * opens and destroys an overlay page, exercises the native activity's anti-cheat calls, then posts
 * a user registration to a local NotifyServer. Order matters: the listener and the activity exist
 * before the plug-ins, which attach to the running activity, and the HTTP answer comes back only
 * as the main looper is idled.
 */
package com.galnenia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnenia.asbpush.utils.ApiConfig;
import com.galnenia.asbpush.utils.Logger;
import com.galnenia.asbpush.utils.ResultCallback;
import com.galnenia.asbpush.utils.SdkHttpTask;
import com.galnenia.com.galnenia.plugin.webview.R;
import com.galnenia.plugin.GalneniaActivityListener;
import com.galnenia.plugin.GalneniaGameActivity;
import com.galnenia.plugin.GalneniaGameNativeActivity;
import com.galnenia.plugin.GalneniaListenerManager;
import com.galnenia.plugin.webview.WebViewPlugin;
import com.galnenia.webView.AndroidWebView;
import com.galnenia.webView.WebViewListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import notifyserver.NotifyServer;

/**
 * Does the host's part, as Unity and the game's C# scripts would, and prints what the game object
 * receives and what the SDK logs. It asserts nothing and is no test: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static void say(String line) {
        System.out.println("game: " + line);
    }

    @Test
    public void run() throws Exception {
        // Sends every android.util.Log line, including the Unity messages, to standard output.
        ShadowLog.stream = System.out;
        NotifyServer server = new NotifyServer();
        // BASE_URL is static, so every later SDK request goes to the local server.
        ApiConfig.BASE_URL = server.url();

        // Registered before setup so the start and resume of the new activity are already heard.
        GalneniaListenerManager.getInstance().setActivityListener(new GalneniaActivityListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { say("onActivityResult " + requestCode); }
            public void onDestroy() { say("onDestroy"); }
            public void onPause() { say("onPause"); }
            public void onRestart() { say("onRestart"); }
            public void onResume() { say("onResume"); }
            public void onStart() { say("onStart"); }
            public void onStop() { say("onStop"); }
        });
        ActivityController<GalneniaGameActivity> game = Robolectric.buildActivity(GalneniaGameActivity.class).setup();

        // A C# script drives the page view; the browser's part is played through its WebViewClient.
        WebViewPlugin plugin = new WebViewPlugin();
        plugin.Initialize("WebViewObject");
        plugin.SetRect(0, 0, 640, 480);
        plugin.AddOnUrlLoadingCallbackURL("game://", 1);
        plugin.LoadURL("https://game.example/news");
        plugin.SetVisibility(true);
        // The page view is the first child of the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        WebViewClient browser = shadowOf(view).getWebViewClient();
        browser.onPageStarted(view, "https://game.example/news", null);
        browser.onPageFinished(view, "https://game.example/news");
        say("navigation to game://close cancelled: " + browser.shouldOverrideUrlLoading(view, "game://close"));
        plugin.SetFullScreen();
        // Closing the full-screen view sends OnWebviewClose and uninitialises the plug-in.
        game.get().findViewById(R.id.closebutton).performClick();

        AndroidWebView page = new AndroidWebView();
        page.setListener(new WebViewListener() {
            public void onPageFinished() { say("overlay page finished"); }
            public void onPageStarted() { say("overlay page started"); }
            public void onReceivedError() { say("overlay page error"); }
            // Returning false lets the overlay follow every link.
            public boolean shouldOverrideLoading(String url) { return false; }
        });
        page.create();
        page.loadURL("https://game.example/notice");
        page.destroy();

        ActivityController<GalneniaGameNativeActivity> nativeGame = Robolectric.buildActivity(GalneniaGameNativeActivity.class).setup();
        // The cookie built next contains both this user info and the server code.
        GalneniaGameNativeActivity.Xigncode_SetUserInfo("player-42");
        say("cookie " + GalneniaGameNativeActivity.Xigncode_GetCookieCode("server-7"));
        nativeGame.pause().stop().destroy();

        JSONObject user = new JSONObject().put(ApiConfig.REGIST_USER_SERVICE_ID_KEY, 1)
                .put(ApiConfig.REGIST_USER_SERVICE_USER_ID_KEY, "player-42")
                .put(ApiConfig.REGIST_USER_PLATFORM_ID_KEY, 2)
                .put(ApiConfig.REGIST_USER_LANGUAGE_ID_KEY, "ja")
                .put(ApiConfig.REGIST_USER_DEVICE_TOKEN_KEY, "token-123");
        // An array, because the callback class can only capture effectively final locals.
        final boolean[] answered = {false};
        new SdkHttpTask(game.get()).startWithBody(new ResultCallback() {
            public void onResult(String result) { Logger.info("regist_user answered " + result); answered[0] = true; }
            public void onCancelled() { answered[0] = true; }
        }, user, ApiConfig.BASE_URL + ApiConfig.REGIST_USER_PATH);
        // The answer is delivered on the main looper, which Robolectric runs only when idled; the
        // loop has no time limit.
        while (!answered[0]) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        game.get().finish();
        game.pause().stop().destroy();
        server.stop();
    }
}
