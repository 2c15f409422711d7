package com.unity3d.player;

/**
 * Stand-in for the Unity engine's native player activity: like UnityPlayerActivity, it becomes
 * UnityPlayer.currentActivity when it is created.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
