/*
 * Checks that ELog writes under the tag "EqualizerSetting" at each level, with the caller's file,
 * line and method before the message. It also checks that turning logging off leaves only errors.
 */
package com.lge.equalizer.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ELogTest {

    /**
     * Turns logging back on after each test, so a test that switched it off does not silence the
     * next one.
     */
    @After
    public void logOn() {
        ELog.setLogOn(true);
    }

    @Test
    public void eachLevelWritesTheCallersFileLineAndMethod() {
        // This line's number is L, and the five calls follow on the next five lines, so the i-th
        // message carries L+1+i. Inserting a line between them breaks the test.
        int line = new Throwable().getStackTrace()[0].getLineNumber();
        ELog.v("v");
        ELog.d("d");
        ELog.i("i");
        ELog.w("w");
        ELog.e("e");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EqualizerSetting");
        int[] levels = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        String[] messages = {"v", "d", "i", "w", "e"};
        assertEquals(levels.length, logs.size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals("[ELogTest.java:" + (line + 1 + i)
                    + ":eachLevelWritesTheCallersFileLineAndMethod()] "
                    + "oooooo " + messages[i], logs.get(i).msg);
        }
    }

    @Test
    public void logOffSilencesEveryLevelButErrors() {
        // Every call form is tried while logging is off: no argument, a map from getHashMap, and
        // LogD with an explicit file and method. Only e is written.
        ELog.setLogOn(false);
        ELog.v();
        ELog.d("d");
        ELog.i(ELog.getHashMap("key", 1));
        ELog.w("w");
        ELog.LogD("file", "method", "d");
        ELog.e("e");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EqualizerSetting");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
    }
}
