/*
 * Native-activity Unity player that forwards lifecycle callbacks and activity results to
 * GalneniaListenerManager and also drives the XigncodeClient singleton. onCreate fetches the
 * manager, initializes the client with this activity as context and callback, and creates a
 * low-importance notification channel on Android 8 and later. It then passes a nonzero init result
 * to OnHackDetected. Pause and resume reach the client after the manager and superclass, and
 * destroy ends with the client's cleanup.
 */
package com.galnenia.plugin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

public class GalneniaGameNativeActivity extends UnityPlayerNativeActivity
        implements XigncodeClientSystem.Callback {

    private static GalneniaListenerManager listenerManager;

    static{
        try { System.loadLibrary("MGD"); }
        catch( UnsatisfiedLinkError e ) {
            System.out.println( "[ MGD ]  libMGD.so not loaded." );
        }
    }

    /**
     * Static so it can be called without an activity reference; it returns the client's getCookie3
     * value for serverCode.
     */
    public static String Xigncode_GetCookieCode( String serverCode )
    {
        // Xigncode のクッキーコードを取得
        return XigncodeClient.getInstance().getCookie3( serverCode );
    }

    public static void Xigncode_SetUserInfo( String info )
    {
        XigncodeClient.getInstance().setUserInfo( info );
    }



    /**
     * Receives the client's detections and the init failure code from onCreate; the body takes no
     * action on either.
     */
    @Override
    public void OnHackDetected( int reason, String message)
    {
    }

    @Override
    public void OnLog( String message )
    {
    }

    @Override
    public int SendPacket( byte[] packet )
    {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        listenerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenerManager = GalneniaListenerManager.getInstance();

        // Passing this as the last argument routes the client's events to OnHackDetected, OnLog
        // and SendPacket in this class.
        int initResult = XigncodeClient.getInstance().initialize( this, "YOUR_XIGNCODE_APP_ID", "", this );

        //Android8以上の時はNotificationChannelが必要
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Androidに備わっている通知マネージャーを取得
            NotificationManager manager = getSystemService(NotificationManager.class);
            //通知チャンネルを生成
            NotificationChannel channel = new NotificationChannel("asbPushNotificationChannelID",
                    "asbPushNotificationChannel", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel again with the same ID on a later onCreate does not add a second
            // channel.
            manager.createNotificationChannel(channel);
        }

        if( initResult != 0)
        {
            // 初期化の失敗
            OnHackDetected( initResult, "InitFail" );
        }
    }

    @Override
    protected void onDestroy() {
        listenerManager.onDestroy();
        super.onDestroy();
        // cleanup runs after the superclass's onDestroy, as the last destroy step.
        XigncodeClient.getInstance().cleanup();
    }

    @Override
    protected void onPause() {
        listenerManager.onPause();
        super.onPause();
        XigncodeClient.getInstance().onPause();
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
        XigncodeClient.getInstance().onResume();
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
