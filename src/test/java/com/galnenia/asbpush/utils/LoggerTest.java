/*
 * Checks that Logger writes info, warn and error lines under the NotifySdk tag at the matching
 * android.util.Log priority, and drops every line while disabled.
 */
package com.galnenia.asbpush.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsUnderNotifySdkOnlyWhileEnabled() {
        Logger.info("registered");
        Logger.warn("slow answer");
        Logger.error("no answer");
        Logger.setEnabled(false);
        Logger.info("dropped");
        Logger.error("dropped");
        // The enabled flag is static, so it is restored before asserting to keep later tests
        // logging.
        Logger.setEnabled(true);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotifySdk")) {
            logged.add(item.type + " " + item.msg);
        }
        // item.type is the int priority, so an entry reads like "4 registered".
        assertEquals(List.of(Log.INFO + " registered", Log.WARN + " slow answer", Log.ERROR + " no answer"), logged);
    }
}
