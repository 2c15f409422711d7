/*
 * Receives page events; returning true from shouldOverrideLoading keeps that URL from loading.
 */
package com.galnenia.webView;

public interface WebViewListener {
	void onPageFinished();

	void onPageStarted();

	void onReceivedError();

	boolean shouldOverrideLoading(String url);
}
