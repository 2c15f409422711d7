/*
 * Only logs the message; Unity delivers it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which loads this plug-in and is not rebuilt here. It
 * keeps the current activity and logs, under the tag "Unity", what a game object would receive.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
