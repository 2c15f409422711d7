/*
 * Checks AndroidWebView, which puts its page view in the shared WebViewOverlay rather than the
 * content frame. createdView finds that view through a marker, then the test drives the page,
 * plays the browser's callbacks to see them reach the WebViewListener, and checks that calls from
 * another thread wait for the main looper and that calls after destroy do nothing.
 */
package com.galnenia.webView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galnenia.plugin.GalneniaGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Records every callback, in order, so one list shows what reached the listener.
     */
    private final WebViewListener listener = new WebViewListener() {
        public void onPageFinished() { heard.add("finished"); }
        public void onPageStarted() { heard.add("started"); }
        public void onReceivedError() { heard.add("error"); }
        public boolean shouldOverrideLoading(String url) {
            heard.add("loading " + url);
            return url.startsWith("game://");
        }
    };

    private Activity activity;

    @Before
    public void startGame() {
        // Creates the activity before each test, so one is current whenever WebViewOverlay first
        // loads.
        activity = Robolectric.buildActivity(GalneniaGameActivity.class).setup().get();
    }

    /** The page view last added to the overlay, which binds to the activity current when its class loads. */
    private WebView createdView() {
        // The marker's parent reveals the overlay's group; create() appended the page view, so
        // after the marker is removed it is the last child.
        View marker = new View(activity);
        WebViewOverlay.getInstance().addView(marker);
        ViewGroup overlay = (ViewGroup) marker.getParent();
        WebViewOverlay.getInstance().removeView(marker);
        return (WebView) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    @Test
    public void overlayPageIsDrivenAndReportsToItsListener() throws InterruptedException {
        AndroidWebView page = new AndroidWebView();
        page.setListener(listener);
        page.create();
        // Must follow create(), which adds the view to the overlay.
        WebView view = createdView();
        assertEquals(View.GONE, view.getVisibility());

        page.setRect(10, 20, 300, 400);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 400), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        page.setVisibility(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        page.loadURL("https://game.example/");
        assertEquals("https://game.example/", shadowOf(view).getLastLoadedUrl());
        page.loadData("<p>news</p>", "text/html", "UTF-8");
        // loadData goes through loadDataWithBaseURL with the same data.
        assertEquals("<p>news</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        page.postURL("https://game.example/form", "a=1".getBytes());
        shadowOf(view).pushEntryToHistory("https://game.example/");
        shadowOf(view).pushEntryToHistory("https://game.example/form");
        Thread game = new Thread(() -> {
            page.goBackPage();
            page.goForwardPage();
        });
        game.start();
        game.join();
        // From another thread the calls are posted to the main looper, so nothing has run yet.
        assertEquals(0, shadowOf(view).getGoBackInvocations());
        shadowOf(getMainLooper()).idle();
        // Called on the main thread, reload takes effect without idling.
        page.reloadPage();
        assertEquals(List.of(1, 1, 1), List.of(shadowOf(view).getGoBackInvocations(),
                shadowOf(view).getGoForwardInvocations(), shadowOf(view).getReloadInvocations()));

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://game.example/", null);
        client.onPageFinished(view, "https://game.example/");
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "connect failed", "https://game.example/");
        // shouldOverrideUrlLoading returns what the listener returns.
        assertTrue(client.shouldOverrideUrlLoading(view, "game://shop"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://game.example/next"));
        assertEquals(List.of("started", "finished", "error", "loading game://shop", "loading https://game.example/next"), heard);

        page.destroy();
        // destroy detaches the view from the overlay and destroys it.
        assertNull(view.getParent());
        assertTrue(shadowOf(view).wasDestroyCalled());
        page.reloadPage();
        page.goBackPage();
        // Calls after destroy are ignored, so the count stays at 1.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void withoutListenerThePageFollowsEveryLink() {
        AndroidWebView page = new AndroidWebView();
        page.create();
        WebView view = createdView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://game.example/", null);
        client.onPageFinished(view, "https://game.example/");

        // With no listener set, nothing is cancelled.
        assertFalse(client.shouldOverrideUrlLoading(view, "game://shop"));
    }
}
