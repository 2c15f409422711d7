/*
 * Unity player activity that forwards each lifecycle callback and activity result to the shared
 * GalneniaListenerManager, which relays them to any registered listener. The manager is fetched in
 * onCreate, so a forward before that would hit a null field. Start, stop, pause, restart and
 * destroy notify the manager before the superclass runs, while resume notifies it after.
 */
package com.galnenia.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class GalneniaGameActivity extends UnityPlayerActivity {

    private static GalneniaListenerManager listenerManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results reach only the registered listener.
        listenerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenerManager = GalneniaListenerManager.getInstance();
    }

    @Override
    protected void onDestroy() {
        listenerManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        listenerManager.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        listenerManager.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listenerManager.onResume();
    }

    @Override
    protected void onStart() {
        listenerManager.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        listenerManager.onStop();
        super.onStop();
    }

}
