/*
 * Callbacks, one per activity lifecycle step plus activity results, that the game activities pass
 * on to the single listener held by GalneniaListenerManager.
 */
package com.galnenia.plugin;

import android.content.Intent;

/**
 * Hears the game activity's lifecycle through GalneniaListenerManager. The game or another plug-in
 * implements it and hands it to setActivityListener.
 */
public interface GalneniaActivityListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

}
