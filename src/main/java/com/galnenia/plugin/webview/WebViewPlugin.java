/*
 * Shows an Android WebView over the current activity and forwards page events to a named receiver.
 * The receiver is a Unity game object, or the log when a native activity is set. Public calls may
 * come from any thread, and each view change is posted to the UI thread through runOnUiThread. The
 * shared state is m_webView and m_layout, built by Initialize or SetFullScreen, plus
 * m_UrlSchemeTimer, which InitWebViewClient's callbacks read. Initialize or SetFullScreen must run
 * first, and IsReady turns true only once that posted work has run.
 */
package com.galnenia.plugin.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galnenia.com.galnenia.plugin.webview.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewPlugin implements IWebViewPlugin {

	private FrameLayout			m_layout						= null;

	private WebView				m_webView;
	/**
	 * Time in milliseconds when a watched URL last matched in OnUrlLoading. Zero means no match is
	 * pending, since the current time minus zero is always far above URLSCHEMEINTERVAL.
	 */
	private long				m_UrlSchemeTimer				= 0;
	/**
	 * Length in milliseconds of the window after a match in which every navigation is overridden
	 * without sending a message.
	 */
	private long				URLSCHEMEINTERVAL				= 1000;
	private String				m_gameObjectName;

	private boolean				m_fullScreen					= false;
	/**
	 * Soft input mode saved by SetFullScreen before it switches to ADJUST_RESIZE. The close button
	 * and ForceClose put it back.
	 */
	private int					m_softInputMode;

	/**
	 * A copy-on-write list, so OnUrlLoading on the UI thread iterates a snapshot even while Add or
	 * Remove change the list from another thread.
	 */
	private List<WebViewUrlCompareData> m_onLoadingCallbackURLs = new CopyOnWriteArrayList<WebViewUrlCompareData>();

	private Activity forNativeSampleActivity;

	/**
	 * When this is set, GetTargetActivity returns this activity and SendMessage logs events
	 * instead of calling Unity.
	 */
	public void setForNativeSampleActivity(Activity a){
		forNativeSampleActivity = a;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void Initialize(String game_object_name) {
		// Stored on the caller thread, but the WebView is built later on the UI thread, so IsReady
		// stays false until that work runs.
		m_gameObjectName = game_object_name;
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				m_webView = new WebView(activity);
				m_webView.setVisibility(View.GONE);
				m_webView.setFocusable(true);
				m_webView.setFocusableInTouchMode(true);

				// An existing layout is reused, so a second Initialize adds another WebView to the
				// same layout.
				if (m_layout == null) {
					m_layout = new FrameLayout(activity);
					activity.addContentView(m_layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					m_layout.setFocusable(true);
					m_layout.setFocusableInTouchMode(true);
				}

				// Starts hidden at full size; SetVisibility, SetMargins or SetRect change that
				// later.
				m_layout.addView(m_webView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY));

				InitWebViewClient();
				WebSettings settings = m_webView.getSettings();
				settings.setSupportZoom(false);
				settings.setJavaScriptEnabled(true);
			}
		});
	}

	public void Uninitialize() {
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_layout != null) {

					ViewGroup rootView = activity.findViewById(android.R.id.content);
					Log.d("TEST", "Uninitialize rootView = " + rootView);
					// Removing the layout takes the WebView with it. Both references are cleared,
					// so IsReady returns false afterwards.
					rootView.removeView(m_layout);

					m_layout = null;
					m_webView = null;
				}
			}
		});
	}

	public void LoadURL(final String url) {
		final Activity activity = GetTargetActivity();
		// Resetting the timer lets the first navigation of this explicit load reach OnUrlLoading
		// instead of falling inside the suppression window.
		m_UrlSchemeTimer = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				 m_webView.loadUrl(url);
			}
		});
	}

	public void PostURL(final String url, final byte[] postData) {
		final Activity activity = GetTargetActivity();
		m_UrlSchemeTimer = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				 m_webView.postUrl(url, postData);
			}
		});
	}

	public void SetVisibility(final boolean visibility) {
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_webView != null) {
					if(visibility) {
						m_webView.setVisibility(View.VISIBLE);
						m_webView.requestFocus();
					} else {
						m_webView.setVisibility(View.GONE);
						// Hiding also sets HIDE_NAVIGATION on the decor view on API 14 and up.
						// Showing only requests focus.
						View decorView = activity.getWindow().getDecorView();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
							}
						}
					}
				}
			}
		});
	}
	public void SetMargins(int left, int top, int right, int bottom) {
		// The WebView still fills the parent, so margins inset it. For example, SetMargins(0, 100,
		// 0, 0) starts it 100 px down and fills the rest.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
		params.setMargins(left, top, right, bottom);
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				m_webView.setLayoutParams(params);
			}
		});
	}

	public void SetRect(int left, int top, int width, int height) {
		// A fixed-size box placed by its left and top margins. For example, (10, 20, 300, 200)
		// covers from (10,20) to (310,220).
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY);
		params.leftMargin = left;
		params.topMargin = top;
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				m_webView.setLayoutParams(params);
			}
		}
		);
	}

	public void ForceClose() {
		// Acts only after SetFullScreen. It restores the window as the close button does, but
		// keeps m_fullScreen, the layout and the WebView, and sends no OnWebviewClose.
		if (m_fullScreen){
			final Activity activity = GetTargetActivity();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.getWindow().setSoftInputMode(m_softInputMode);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
			});		
		}
	}

	public void SetFullScreen()
	{
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Forces the window out of fullscreen so the status bar shows while the page is
				// open.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// Saved before being overwritten, so closing can put back the game's own mode.
				// ADJUST_RESIZE lets the keyboard shrink the page.
				m_softInputMode = activity.getWindow().getAttributes().softInputMode;
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// The layout of an earlier Initialize or SetFullScreen is removed, WebView and all, as
				// Uninitialize does, so only this one stays.
				if (m_layout != null) {
					((ViewGroup) activity.findViewById(android.R.id.content)).removeView(m_layout);
				}
				m_layout = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.web_view_plugin_layout, null);
				activity.addContentView(m_layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				m_layout.setFocusable(true);
				m_layout.setFocusableInTouchMode(true);
				// Drops the reference to the WebView from Initialize, if any; the WebView used
				// from here on comes from the inflated layout.
				if (m_webView != null){
					m_layout.removeView(m_webView);
					m_webView = null;
				}
				m_webView = activity.findViewById(R.id.fullscreenwebview);
				m_webView.setVisibility(View.GONE);
				m_webView.setFocusable(true);
				m_webView.setFocusableInTouchMode(true);

				Button closeButton = activity.findViewById(R.id.closebutton);
				closeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restores the saved mode and fullscreen flags, tells the receiver, then
						// tears down. Uninitialize posts its removal to the UI thread, so it runs
						// after this click returns.
						activity.getWindow().setSoftInputMode(m_softInputMode);
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						m_fullScreen = false;
						SendMessage("OnWebviewClose", "OnWebviewClose");					
						Uninitialize();					
					}
				});

				// Sets up the client and settings the same way Initialize does. m_fullScreen is
				// set only at the end, so ForceClose does nothing until this setup has run.
				InitWebViewClient();
				WebSettings settings = m_webView.getSettings();
				settings.setSupportZoom(false);
				settings.setJavaScriptEnabled(true);
				m_fullScreen = true;
			}
		});
	}

	public void GoBackPage(){
		final Activity activity = GetTargetActivity();
		m_UrlSchemeTimer = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_webView != null && m_webView.canGoBack()){
					m_webView.goBack();
				}
			}
		});
	}

	public void GoForwardPage(){
		final Activity activity = GetTargetActivity();
		m_UrlSchemeTimer = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_webView != null && m_webView.canGoForward()){
					m_webView.goForward();
				}
			}
		});
	}

	public void ReloadPage(){
		final Activity activity = GetTargetActivity();
		m_UrlSchemeTimer = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_webView != null){
					m_webView.reload();
				}
			}
		});
	}

	public void AddOnUrlLoadingCallbackURL(String url, int compareType){
		m_onLoadingCallbackURLs.add(new WebViewUrlCompareData(url, compareType));
	}

	public void RemoveOnUrlLoadingCallbackURL(String url, int compareType){
		// Removes only the first entry whose Equal returns true, so an URL added twice needs two
		// calls to remove.
		for(int i = 0; i < m_onLoadingCallbackURLs.size(); i++){
			WebViewUrlCompareData data = m_onLoadingCallbackURLs.get(i);
			if (data.Equal(url, compareType)) {
				m_onLoadingCallbackURLs.remove(i);
				break;
			}
		}
	}

	public void EvaluateJS(final String js) {
		final Activity activity = GetTargetActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Runs the script as a javascript: URL in the current page and does not reset
				// m_UrlSchemeTimer.
				m_webView.loadUrl("javascript:" + js);
			}
		});
	}

	// URL シーム処理 ////////////////
	private boolean OnUrlLoading(String url) {
		boolean ret = false;
		// Stops at the first entry whose Compare matches, so one URL sends one message even if
		// several entries match. Returning true makes the WebView skip loading it.
		for (WebViewUrlCompareData data : m_onLoadingCallbackURLs) {
			if (data.Compare(url)) {
				SendMessage("OnUrlLoading", url);
				// Starts the suppression window. For example, a match at 5000 ms makes any
				// navigation at 5400 ms return true (400 < 1000) without a message.
				m_UrlSchemeTimer = System.currentTimeMillis();
				ret = true;
				break;
			}
		}
		return ret;
	}

	private void OnPageStarted(String url) {
		SendMessage("OnPageStarted", url);
	}

	private void OnPageFinished(String url) {
		SendMessage("OnPageFinished", url);
	}

	private void OnReceivedError(String url) {
		SendMessage("OnReceivedError", url);
	}

	private void InitWebViewClient() {
		m_webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			@TargetApi(Build.VERSION_CODES.N)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
				Uri uri = request.getUrl();
				// Overrides the load when it falls inside the window, or otherwise when a watched
				// URL matches. This overload takes a request; the one below takes a string.
				return (System.currentTimeMillis() - m_UrlSchemeTimer) < URLSCHEMEINTERVAL || OnUrlLoading(uri.toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
			    return (System.currentTimeMillis() - m_UrlSchemeTimer) < URLSCHEMEINTERVAL || OnUrlLoading(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				OnPageStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				OnPageFinished(url);
			}
		
			@Override
			@TargetApi(Build.VERSION_CODES.N)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Subresource failures are ignored. Only main-page errors reach the game, as
				// "url:error description".
				if (request.isForMainFrame()) {
					OnReceivedError(request.getUrl().toString() + ":" + error.getDescription());
				}
			}
		
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
				// This older callback reports every error in the same "url:description" form, with
				// no main-frame check.
				OnReceivedError(failingUrl + ":" + description);
			}
		});

		// Runs on each WebView setup, so each Initialize or SetFullScreen wipes the cache and all
		// cookies.
		clearCookie();
	}
	
	private void clearCookie() {
		m_webView.clearCache(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieMngr = CookieManager.getInstance();
			// With a null callback, removal runs without reporting its result, and flush writes
			// the cookie store to disk.
			cookieMngr.removeAllCookies(null);
			CookieManager.getInstance().flush();
        } else {
			// Before API 21, cookie changes go through CookieSyncManager, started before the
			// removal and synced after.
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(GetTargetActivity().getApplicationContext());
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
        }
    }

	private void SendMessage(String callFunc, String message) {
		if (forNativeSampleActivity != null) {
			// With a native activity set, events only go to the log under the "Auth" tag as
			// "callFunc,message".
			Log.i("Auth", "msg:" + callFunc + "," + message);
}
		else{
			// Calls the method named callFunc on the game object given to Initialize, passing
			// message as its one string argument.
			UnityPlayer.UnitySendMessage(m_gameObjectName, callFunc, message);
		}
	}
	
	private Activity GetTargetActivity(){
		return forNativeSampleActivity != null ? forNativeSampleActivity : UnityPlayer.currentActivity;
	}

	public boolean IsReady(){
		// True once Initialize or SetFullScreen has built a WebView on the UI thread, and false
		// again after Uninitialize runs.
		return m_webView != null;
	}
}
