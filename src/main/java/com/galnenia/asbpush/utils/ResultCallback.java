/*
 * Callback pair through which SdkHttpTask reports either a response body or a cancellation.
 */
package com.galnenia.asbpush.utils;

public interface ResultCallback {
    void onResult(String result);
    void onCancelled();
}
