/*
 * Lazily created singleton that holds at most one GalneniaActivityListener and relays activity
 * lifecycle calls and results to it. Each relay method does nothing while no listener is set, so
 * both activities can forward events before anyone registers. setActivityListener replaces any
 * earlier listener, and passing null stops delivery.
 */
package com.galnenia.plugin;

import android.content.Intent;

public class GalneniaListenerManager {

    private static GalneniaListenerManager _instance;

    private GalneniaActivityListener activityListener;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so both
     * activity classes share one listener slot.
     */
    public static GalneniaListenerManager getInstance() {
        if(_instance == null) {
            _instance = new GalneniaListenerManager();
        }
        return _instance;
    }

    private GalneniaListenerManager() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.activityListener != null) {
            this.activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if(this.activityListener != null) {
            this.activityListener.onDestroy();
        }
    }

    public void onPause() {
        if(this.activityListener != null) {
            this.activityListener.onPause();
        }
    }

    public void onRestart() {
        if(this.activityListener != null) {
            this.activityListener.onRestart();
        }
    }

    public void onResume() {
        if(this.activityListener != null) {
            this.activityListener.onResume();
        }
    }

    public void onStart() {
        if(this.activityListener != null) {
            this.activityListener.onStart();
        }
    }

    public void onStop() {
        if(this.activityListener != null) {
            this.activityListener.onStop();
        }
    }

    /**
     * Only the latest listener receives events; the one it replaces is not told.
     */
    public void setActivityListener(GalneniaActivityListener activityListener) {
        this.activityListener = activityListener;
    }

}
