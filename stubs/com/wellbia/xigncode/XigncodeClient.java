/*
 * Logs each call and never invokes the callback; initialize always returns 0.
 */
package com.wellbia.xigncode;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the anti-cheat client, which is not rebuilt here. It logs each call under the tag
 * "XigncodeClient" and makes its cookie from the server code and the user info last set.
 */
public class XigncodeClient {

    private static final String TAG = "XigncodeClient";
    private static final XigncodeClient instance = new XigncodeClient();

    private String userInfo = "";

    public static XigncodeClient getInstance() {
        return instance;
    }

    /** Returns 0 for success. */
    public int initialize(Activity activity, String appId, String param, XigncodeClientSystem.Callback callback) {
        Log.i(TAG, "initialize " + appId);
        return 0;
    }

    public String getCookie3(String serverCode) {
        return serverCode + ":" + userInfo;
    }

    public void setUserInfo(String info) {
        userInfo = info;
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void cleanup() {
        Log.i(TAG, "cleanup");
    }
}
