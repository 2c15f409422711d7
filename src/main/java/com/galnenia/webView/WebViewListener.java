package com.galnenia.webView;

public abstract interface WebViewListener {
	public abstract void onPageFinished();

	public abstract void onPageStarted();

	public abstract void onReceivedError();

	/**
	 * Return true to stop the WebView loading url itself.
	 */
	public abstract boolean shouldOverrideLoading(String url);
}
