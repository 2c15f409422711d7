/*
 * Keeps one full-screen FrameLayout, laid over the current Unity activity's content, that web
 * views are added to and removed from. The single instance initializes when the class loads, so
 * the activity must exist by then. Later init calls do nothing.
 */
package com.galnenia.webView;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewOverlay {
	private static WebViewOverlay instance = new WebViewOverlay();
	private boolean initialized = false;
	private FrameLayout container = null;

	private WebViewOverlay() {
	}

	public static WebViewOverlay getInstance() {
		return instance;
	}

	public void addView(View view) {
		this.container.addView(view);
	}

	public void init() {
		if (!this.initialized) {
			final Activity activity = UnityPlayer.currentActivity;
			// The container is created on the calling thread so addView works at once. Only
			// attaching it to the activity waits for the UI thread.
			this.container = new FrameLayout(activity.getApplicationContext());
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

					activity.addContentView(WebViewOverlay.this.container, params);
				}
			});
			this.initialized = true;
		}
	}

	public void removeView(View view) {
		this.container.removeView(view);
	}

	static {
		instance.init();
	}
}
