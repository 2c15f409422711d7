/*
 * Drives WebViewPlugin inside a running GalneniaGameActivity and checks both sides: the page view
 * it adds to the content frame, and the messages it sends back, which Robolectric captures as log
 * lines tagged Unity, or Auth for a native sample activity. Browser events are played by calling
 * the page view's WebViewClient directly, and navigate reports whether a navigation was cancelled,
 * which also covers the one-second block after a watched URL.
 */
package com.galnenia.plugin.webview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galnenia.com.galnenia.plugin.webview.R;
import com.galnenia.plugin.GalneniaGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {

	private Activity activity;
	private WebViewPlugin plugin;

	@Before
	public void initialize() {
		activity = Robolectric.buildActivity(GalneniaGameActivity.class).setup().get();
		plugin = new WebViewPlugin();
		plugin.Initialize("WebViewObject");
		// Runs anything Initialize posted to the main looper before a test looks for the view.
		shadowOf(getMainLooper()).idle();
	}

	private static WebView pageView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The plug-in puts a layout in the content frame with the page view as its first child.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static WebResourceRequest request(final String url, final boolean mainFrame) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			// The main-frame flag decides whether onReceivedError forwards the error; subresource
			// errors are dropped.
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Map.of(); }
		};
	}

	/** Asks the page view's client, as the browser does, whether to cancel a navigation. */
	private boolean navigate(String url) {
		WebView view = pageView(activity);
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url, true));
	}

	@Test
	public void pageViewIsPlacedShownDrivenAndRemoved() {
		assertTrue(plugin.IsReady());
		WebView view = pageView(activity);
		assertEquals(View.GONE, view.getVisibility());

		plugin.SetRect(10, 20, 300, 400);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// SetRect maps x and y to the left and top margins and keeps the given width and height.
		assertEquals(List.of(10, 20, 300, 400), List.of(params.leftMargin, params.topMargin, params.width, params.height));
		plugin.SetMargins(1, 2, 3, 4);
		params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// SetMargins switches the view to a full-width layout inset by the four margins.
		assertEquals(List.of(1, 2, 3, 4, ViewGroup.LayoutParams.MATCH_PARENT),
				List.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin, params.width));
		plugin.SetVisibility(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		plugin.SetVisibility(false);
		assertEquals(View.GONE, view.getVisibility());

		plugin.LoadURL("https://game.example/news");
		assertEquals("https://game.example/news", shadowOf(view).getLastLoadedUrl());
		plugin.PostURL("https://game.example/form", "a=1".getBytes());
		shadowOf(view).pushEntryToHistory("https://game.example/news");
		// Two history entries give GoBackPage and GoForwardPage somewhere to go.
		shadowOf(view).pushEntryToHistory("https://game.example/form");
		plugin.GoBackPage();
		plugin.GoForwardPage();
		assertEquals(List.of(1, 1), List.of(shadowOf(view).getGoBackInvocations(), shadowOf(view).getGoForwardInvocations()));
		plugin.ReloadPage();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		plugin.EvaluateJS("showMenu()");
		// EvaluateJS loads the script as a javascript: URL.
		assertEquals("javascript:showMenu()", shadowOf(view).getLastLoadedUrl());

		plugin.Uninitialize();
		assertFalse(plugin.IsReady());
		// Uninitialize removes the plug-in's layout from the content frame.
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void pageEventsReachTheGameObject() {
		WebView view = pageView(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "https://game.example/", null);
		client.onPageFinished(view, "https://game.example/");
		client.onReceivedError(view, request("https://game.example/", true), error("connect failed"));
		client.onReceivedError(view, request("https://game.example/logo.png", false), error("not found"));
		client.onReceivedError(view, -2, "host lookup failed", "https://old.example/");

		// Messages are logged as object.method: argument, with an error's URL and description
		// joined by a colon; the subresource error is missing and the older error callback is
		// forwarded like the new one.
		assertEquals(List.of("WebViewObject.OnPageStarted: https://game.example/",
				"WebViewObject.OnPageFinished: https://game.example/",
				"WebViewObject.OnReceivedError: https://game.example/:connect failed",
				"WebViewObject.OnReceivedError: https://old.example/:host lookup failed"), messages("Unity"));
	}

	@Test
	public void nativeSampleActivityIsUsedAndMessagesAreLoggedUnderAuth() {
		Activity sample = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewPlugin samplePlugin = new WebViewPlugin();
		// Set before Initialize, so the views go into this plain activity and messages are logged
		// under Auth as msg:method,argument.
		samplePlugin.setForNativeSampleActivity(sample);
		samplePlugin.Initialize("WebViewObject");
		WebView view = pageView(sample);
		shadowOf(view).getWebViewClient().onPageFinished(view, "https://game.example/");

		assertEquals(List.of("msg:OnPageFinished,https://game.example/"), messages("Auth"));
		assertEquals(List.of(), messages("Unity"));
	}

	@Test
	public void watchedUrlIsSentAndCancelledThenEveryNavigationForOneSecond() throws InterruptedException {
		plugin.AddOnUrlLoadingCallbackURL("game://close", 0);
		// No watched URL matches, so the navigation goes ahead.
		assertFalse(navigate("https://game.example/shop"));
		assertTrue(navigate("game://close"));
		// After a match every navigation is cancelled, so only one OnUrlLoading is sent.
		assertTrue(navigate("https://game.example/shop"));
		assertEquals(List.of("WebViewObject.OnUrlLoading: game://close"), messages("Unity"));
		plugin.LoadURL("https://game.example/");
		// LoadURL lifts the block at once.
		assertFalse(navigate("https://game.example/shop"));

		assertTrue(navigate("game://close"));
		Thread.sleep(1000);
		// Without LoadURL the block ends once a second has passed.
		assertFalse(navigate("https://game.example/shop"));
	}

	@Test
	public void removeDropsOneEqualRegistrationPerCall() {
		plugin.AddOnUrlLoadingCallbackURL("game://close", 0);
		plugin.AddOnUrlLoadingCallbackURL("game://close", 0);
		// Removal needs the same type as well as URL, so this removes nothing.
		plugin.RemoveOnUrlLoadingCallbackURL("game://close", 1);
		plugin.RemoveOnUrlLoadingCallbackURL("game://close", 0);
		assertTrue(navigate("game://close"));

		plugin.LoadURL("https://game.example/");
		// LoadURL first clears the block from the match above; removing the second registration
		// then leaves nothing watched.
		plugin.RemoveOnUrlLoadingCallbackURL("game://close", 0);
		assertFalse(navigate("game://close"));
	}

	@Test
	public void compareTypesMatchWholeStartOrPart() {
		assertTrue(new WebViewUrlCompareData("game://close", 0).Compare("game://close"));
		assertFalse(new WebViewUrlCompareData("game://close", 0).Compare("game://close/now"));
		assertTrue(new WebViewUrlCompareData("game://", 1).Compare("game://close"));
		assertFalse(new WebViewUrlCompareData("close", 1).Compare("game://close"));
		assertTrue(new WebViewUrlCompareData("close", 2).Compare("game://close/now"));
		// Types outside 0 to 2 never match.
		assertFalse(new WebViewUrlCompareData("game://close", 3).Compare("game://close"));
		assertTrue(new WebViewUrlCompareData("game://close", 1).Equal("game://close", 1));
		assertFalse(new WebViewUrlCompareData("game://close", 1).Equal("game://close", 0));
	}

	@Test
	public void fullScreenViewClosesWithItsButton() {
		Window window = activity.getWindow();
		// A known soft-input mode, so the close button's restoring of it can be checked.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		plugin.SetFullScreen();
		// SetFullScreen swaps FLAG_FULLSCREEN for FLAG_FORCE_NOT_FULLSCREEN and makes the window
		// resize for the keyboard.
		assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, fullScreenFlags(window));
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, window.getAttributes().softInputMode);
		WebView view = activity.findViewById(R.id.fullscreenwebview);
		plugin.LoadURL("https://game.example/");
		// While full screen, LoadURL goes to the full-screen view.
		assertEquals("https://game.example/", shadowOf(view).getLastLoadedUrl());
		Button close = activity.findViewById(R.id.closebutton);
		// Index 0 of getCompoundDrawables is the left drawable.
		assertNotNull(close.getCompoundDrawables()[0]);

		close.performClick();
		// The click sets FLAG_FULLSCREEN again, puts back the saved soft-input mode, sends
		// OnWebviewClose and uninitialises the plug-in, removing both views.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreenFlags(window));
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, window.getAttributes().softInputMode);
		assertEquals(List.of("WebViewObject.OnWebviewClose: OnWebviewClose"), messages("Unity"));
		assertFalse(plugin.IsReady());
		assertNull(activity.findViewById(R.id.fullscreenwebview));
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void forceCloseRestoresTheWindowOnlyAfterSetFullScreen() {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		plugin.ForceClose();
		// Without an earlier SetFullScreen, ForceClose leaves the window flags alone.
		assertEquals(0, fullScreenFlags(window));

		plugin.SetFullScreen();
		plugin.ForceClose();
		// After SetFullScreen it sets FLAG_FULLSCREEN, but unlike the close button it keeps the
		// plug-in and sends no message.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreenFlags(window));
		assertTrue(plugin.IsReady());
		assertEquals(List.of(), messages("Unity"));
	}

	private static int fullScreenFlags(Window window) {
		// Masks out every flag but the two full-screen ones.
		return window.getAttributes().flags
				& (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	private static WebResourceError error(final String description) {
		return new WebResourceError() {
			// Every fake error reports ERROR_CONNECT; only the description varies.
			public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
			public CharSequence getDescription() { return description; }
		};
	}
}
