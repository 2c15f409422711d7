/*
 * Checks that GalneniaGameActivity and GalneniaGameNativeActivity pass each lifecycle step and
 * activity result to the listener held by GalneniaListenerManager, and that the native activity
 * also drives the Xigncode client around those calls. Both the listener and the client write to
 * the log, so one filtered read of ShadowLog gives the order in which everything happened.
 */
package com.galnenia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {

    /** Logs what it hears, so that its calls and the anti-cheat client's share one order. */
    private final GalneniaActivityListener listener = new GalneniaActivityListener() {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.i("Listener", "onActivityResult " + requestCode + " " + resultCode);
        }
        public void onDestroy() { Log.i("Listener", "onDestroy"); }
        public void onPause() { Log.i("Listener", "onPause"); }
        public void onRestart() { Log.i("Listener", "onRestart"); }
        public void onResume() { Log.i("Listener", "onResume"); }
        public void onStart() { Log.i("Listener", "onStart"); }
        public void onStop() { Log.i("Listener", "onStop"); }
    };

    /**
     * Keeps only the Listener and XigncodeClient tags, in the order they were logged.
     */
    private static List<String> heard() {
        List<String> heard = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Listener") || item.tag.equals("XigncodeClient")) {
                heard.add(item.tag + " " + item.msg);
            }
        }
        return heard;
    }

    /** Starts the game activity and runs it through a result, a restart and its end. */
    private static GalneniaGameActivity runGame() {
        ActivityController<GalneniaGameActivity> game = Robolectric.buildActivity(GalneniaGameActivity.class).setup();
        Intent request = new Intent(Intent.ACTION_VIEW);
        game.get().startActivityForResult(request, 7);
        // RESULT_OK is -1, so the listener hears onActivityResult 7 -1.
        shadowOf(game.get()).receiveResult(request, Activity.RESULT_OK, null);
        // Goes through stop, restart and a second start and resume before destroy.
        game.pause().stop().restart().resume().pause().stop().destroy();
        return game.get();
    }

    @After
    public void dropListener() {
        // The listener lives on a singleton, so it is cleared after each test.
        GalneniaListenerManager.getInstance().setActivityListener(null);
    }

    @Test
    public void gameActivityForwardsItsLifecycleToTheListener() {
        GalneniaListenerManager.getInstance().setActivityListener(listener);
        runGame();

        // setup gives the first onStart and onResume; the result arrives while the activity is
        // resumed.
        assertEquals(List.of("Listener onStart", "Listener onResume", "Listener onActivityResult 7 -1",
                "Listener onPause", "Listener onStop", "Listener onRestart", "Listener onStart", "Listener onResume",
                "Listener onPause", "Listener onStop", "Listener onDestroy"), heard());
    }

    @Test
    public void withoutListenerNothingIsForwarded() {
        GalneniaListenerManager.getInstance().setActivityListener(listener);
        // Replacing the listener with null stops all forwarding, while the activity still runs to
        // its end.
        GalneniaListenerManager.getInstance().setActivityListener(null);
        assertTrue(runGame().isDestroyed());
        assertEquals(List.of(), heard());
    }

    @Test
    public void nativeActivityForwardsAndDrivesTheAntiCheatClient() {
        GalneniaListenerManager.getInstance().setActivityListener(listener);
        ActivityController<GalneniaGameNativeActivity> game = Robolectric.buildActivity(GalneniaGameNativeActivity.class).setup();
        game.pause().stop().destroy();

        // The client is initialised before the first onStart, and each of its resume, pause and
        // cleanup calls follows the listener's matching call.
        assertEquals(List.of("XigncodeClient initialize YOUR_XIGNCODE_APP_ID", "Listener onStart", "Listener onResume",
                "XigncodeClient onResume", "Listener onPause", "XigncodeClient onPause", "Listener onStop",
                "Listener onDestroy", "XigncodeClient cleanup"), heard());
        // The native activity also creates a low-importance notification channel with this ID.
        NotificationManager manager = game.get().getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel("asbPushNotificationChannelID").getImportance());
    }

    @Test
    public void antiCheatCookieIsMadeFromUserInfoAndServerCode() {
        Robolectric.buildActivity(GalneniaGameNativeActivity.class).setup();
        GalneniaGameNativeActivity.Xigncode_SetUserInfo("player-42");

        String cookie = GalneniaGameNativeActivity.Xigncode_GetCookieCode("server-7");
        // The cookie is the failure message, so a mismatch shows what was built.
        assertTrue(cookie, cookie.contains("player-42") && cookie.contains("server-7"));
    }
}
