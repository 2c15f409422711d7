/*
 * Wraps one Android WebView for Unity. create builds it inside the shared overlay container, and
 * the other public methods forward navigation, loading, layout and visibility to it. Each call is
 * posted to the activity's UI thread, so it runs later and in posting order. create must be posted
 * before any load, layout or visibility call, because those use the view without a null check;
 * only goBackPage, goForwardPage, reloadPage and destroy check for a missing view. Page events
 * reach the listener from setListener, which may be null, since each callback checks it first.
 */
package com.galnenia.webView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class AndroidWebView {

    /**
     * Read by the client callbacks on the UI thread. When null, events are dropped and every URL
     * loads in the WebView itself.
     */
    private WebViewListener listener;
    /**
     * Assigned and cleared only inside UI-thread runnables. It is null until create's runnable has
     * run and again after destroy's.
     */
    private WebView webView;

    public void create() {
        final WebViewOverlay overlay = WebViewOverlay.getInstance();

        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @SuppressLint({"SetJavaScriptEnabled"})
            public void run() {
                webView = new WebView(activity);
                // The view stays hidden until setVisibility(true).
                webView.setVisibility(View.GONE);
                webView.setFocusableInTouchMode(true);

                // Calling getInstance loads WebViewOverlay, and its static initializer has already
                // created the container, so addView here finds it present.
                overlay.addView(webView);

                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        // Focus is requested after every finished load so the page keeps receiving
                        // input.
                        webView.requestFocus();
                        webView.requestLayout();

                        if (listener != null) {
                            listener.onPageFinished();
                        }
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        if (listener != null) {
                            listener.onPageStarted();
                        }
                    }

                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        if (listener != null) {
                            listener.onReceivedError();
                        }
                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load the URL itself. With no listener,
                        // every link loads in place.
                        return (listener != null) && (listener.shouldOverrideLoading(url));
                    }
                });
                webView.setVerticalScrollbarOverlay(true);
                webView.setHorizontalScrollbarOverlay(true);
                WebSettings settings = webView.getSettings();
                settings.setSupportZoom(false);
                settings.setJavaScriptEnabled(true);
                settings.setPluginState(WebSettings.PluginState.ON);
            }
        });
    }

    public void destroy() {
        final WebViewOverlay overlay = WebViewOverlay.getInstance();

        // The view is detached from the overlay before teardown. Its clients are unset so it no
        // longer calls back into this object, and the field is cleared so later checked calls skip
        // it.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    overlay.removeView(webView);
                    webView.stopLoading();
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.removeAllViews();
                    webView.setWebViewClient(null);
                    webView.setWebChromeClient(null);
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    public void goBackPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if ((webView != null) && (webView.canGoBack())) {
                    webView.goBack();
                }
            }
        });
    }

    public void goForwardPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if ((webView != null) && (webView.canGoForward())) {
                    webView.goForward();
                }
            }
        });
    }

    public void loadData(final String data, final String mimeType, final String encoding) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Both the base URL and the history URL are null, so the content comes only from
                // data with the given type and encoding, e.g. loadData(html, "text/html",
                // "UTF-8").
                webView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
            }
        });
    }

    public void loadURL(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void postURL(final String url, final byte[] postData) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // postData is sent as the body of a POST request to url.
                webView.postUrl(url, postData);
            }
        });
    }

    public void reloadPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setRect(int left, int top, int width, int height) {
        // No gravity puts the margins at the top-left: setRect(10, 20, 300, 400) gives a 300x400
        // view at x 10, y 20.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY);
        params.leftMargin = left;
        params.topMargin = top;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The params are built on the caller's thread and applied only on the UI thread.
                // FrameLayout params fit because the overlay container is a FrameLayout.
                webView.setLayoutParams(params);
            }
        });
    }

    public void setVisibility(final boolean visible) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (visible) {
                    // Focus and layout are requested again so the shown view takes input.
                    webView.setVisibility(View.VISIBLE);
                    webView.requestFocus();
                    webView.requestLayout();
                } else {
                    // GONE, not INVISIBLE, so the hidden view takes no layout space.
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }
}
