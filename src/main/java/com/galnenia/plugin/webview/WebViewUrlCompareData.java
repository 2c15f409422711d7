/*
 * Pairs a watched URL with its compare type; Compare tests a navigated URL against it and Equal
 * finds the exact registration to drop.
 */
package com.galnenia.plugin.webview;

/**
 * One watched URL. compareType 0: the whole URL equals it, 1: the URL starts with it, 2: the URL
 * contains it; any other type matches nothing.
 */
public class WebViewUrlCompareData {

	private String				m_url;
	private int					m_compareType;

	public WebViewUrlCompareData(String url, int compareType) {
		m_url = url;
		m_compareType = compareType;
	}

	public boolean Compare(String url) {
		switch (m_compareType) {
		case 0:
			// url must not be null, or equals, startsWith and contains all throw.
			return url.equals(m_url);
		case 1:
			return url.startsWith(m_url);
		case 2:
			return url.contains(m_url);
		default:
			return false;
		}
	}

	public boolean Equal(String url, int compareType) {
		return m_url.equals(url) && m_compareType == compareType;
	}
}
