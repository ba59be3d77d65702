/*
 * Static logging helpers that write straight to the main Android log buffer under one fixed tag,
 * calling Log.println_native with an explicit buffer ID and priority. Most methods build a header
 * from the caller's file, line and method by walking a fresh stack trace. They then append a fixed
 * marker and either the message, a map's toString(), or nothing. A shared static switch, sLogOn,
 * silences the verbose, debug, info and warn methods and trace(), but the error methods ignore it.
 * The entry-time methods use their own tag and take their on/off flag with each call.
 */
package com.lge.equalizer.util;

import android.util.Log;

import java.util.HashMap;

public class ELog {
    private static final String TAG = "EqualizerSetting";
    private static final String TAG_ENTRY_TIME = "EqualizerSetting_EntryTime";
    /**
     * Marker placed after the bracketed location and before the message, so every line this class
     * writes, except the entry-time ones, carries it.
     */
    private static final String prefix = "oooooo ";
    /**
     * Buffer IDs for println_native; only LOG_ID_MAIN is used here.
     */
    public static final int LOG_ID_MAIN = 0;
    public static final int LOG_ID_RADIO = 1;
    public static final int LOG_ID_EVENTS = 2;
    public static final int LOG_ID_SYSTEM = 3;
    /**
     * Priority values, matching the android.util.Log constants of the same names.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final int LOGLEVEL = 3;

    /**
     * Process-wide switch that starts on; once setLogOn(false) is called, the non-error methods
     * return 0 without building a stack trace or a string.
     */
    private static boolean sLogOn = true;

    public static void setLogOn(boolean onOff) {
        sLogOn = onOff;
    }

    /**
     * Wraps one key and value in a new map for the HashMap overloads, which log the map's
     * toString(); for example, getHashMap("band", 3) logs as {band=3}.
     */
    public static HashMap<String, Object> getHashMap(String strKey, Object value) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put(strKey, value);

        return hm;
    }

    public static int v() {
        final StackTraceElement[] ste;
        if (sLogOn) {
            // Element 0 of the new trace is this method and element 1 is whoever called it, so
            // ste[1] names the call site; wrapping this call in another helper would shift the
            // frame by one and report the helper instead.
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, VERBOSE, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "");
        }
        return 0;
    }

    public static int v(String msg) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, VERBOSE, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "" + msg);
        }

        return 0;
    }

    public static int v(HashMap<String, Object> _hm) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());
            return Log.println_native(LOG_ID_MAIN, VERBOSE, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "" + _hm.toString());
        }

        return 0;
    }

    /**
     * Takes the location text from the caller instead of walking the stack, giving "[p:t()] oooooo
     * log"; this is cheaper, but nothing checks that p and t match the real caller.
     */
    public static int LogV(String _p, String _t, String _strLog) {
        if (sLogOn) {
            return Log.println_native(LOG_ID_MAIN, VERBOSE, TAG, "[" + _p + ":" + _t + "()] "
                    +  prefix + _strLog);
        }
        return 0;
    }

    public static int d() {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, DEBUG, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "");
        }

        return 0;
    }

    /**
     * Logs a header, then one line per stack frame starting at the caller, then a footer, all at
     * WARN priority.
     */
    public static void trace(String strTitle, int nMaxDepth) {
        if (sLogOn) {
            final StackTraceElement[] ste;
            ste = (new Throwable().getStackTrace());

            // Caps the depth at the last index so the loop never reads past the array: with 5
            // frames and nMaxDepth 10, frames 1 to 4 are printed, and a depth of 0 or less prints
            // only the header and footer.
            if (nMaxDepth >= ste.length)
                nMaxDepth = ste.length - 1;

            Log.println_native(LOG_ID_MAIN, WARN, TAG, "- Start trace ["
                    + strTitle + "]---------------------------------------------------------------");
            for (int i = 1; i <= nMaxDepth; i++) {
                final StackTraceElement st = ste[i];
                Log.println_native(LOG_ID_MAIN, WARN, TAG,
                        String.format("[Line %06d] %s, %s() : %s", st.getLineNumber(),
                                st.getFileName(), st.getMethodName(), strTitle));
            }
            Log.println_native(LOG_ID_MAIN, WARN, TAG, "- End   trace ["
                    + strTitle + "]---------------------------------------------------------------");
        }
    }

    public static int d(String msg) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, DEBUG, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + msg);
        }

        return 0;
    }

    public static int d(HashMap<String, Object> _hm) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());
            return Log.println_native(LOG_ID_MAIN, DEBUG, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "" + _hm.toString());
        }

        return 0;
    }

    public static int LogD(String _p, String _t, String _strLog) {
        if (sLogOn) {
            return Log.println_native(LOG_ID_MAIN, DEBUG, TAG, "[" + _p + ":" + _t + "()] "
                    + prefix + _strLog);
        }
        return 0;
    }

    public static int i() {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, INFO, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "");
        }

        return 0;
    }

    public static int i(String msg) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, INFO, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + msg);
        }

        return 0;
    }

    public static int i(HashMap<String, Object> _hm) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());
            return Log.println_native(LOG_ID_MAIN, INFO, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "" + _hm.toString());
        }

        return 0;
    }

    public static int LogI(String _p, String _t, String _strLog) {
        if (sLogOn) {
            return Log.println_native(LOG_ID_MAIN, INFO, TAG, "[" + _p + ":" + _t + "()] "
                    + prefix + _strLog);
        }
        return 0;
    }

    public static int w() {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, WARN, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "");
        }

        return 0;
    }

    public static int w(String msg) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());

            return Log.println_native(LOG_ID_MAIN, WARN, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + msg);
        }

        return 0;
    }

    public static int w(HashMap<String, Object> _hm) {
        final StackTraceElement[] ste;
        if (sLogOn) {
            ste = (new Throwable().getStackTrace());
            return Log.println_native(LOG_ID_MAIN, WARN, TAG, "["
                    + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                    + ste[1].getMethodName() + "()] " + prefix + "" + _hm.toString());
        }

        return 0;
    }

    public static int LogW(String _p, String _t, String _strLog) {
        if (sLogOn) {
            return Log.println_native(LOG_ID_MAIN, WARN, TAG, "[" + _p + ":" + _t + "()] "
                    + prefix + _strLog);
        }
        return 0;
    }

    /**
     * There is no sLogOn check here, so error-level lines are still written after setLogOn(false).
     */
    public static int e() {
        final StackTraceElement[] ste;
        ste = (new Throwable().getStackTrace());

        return Log.println_native(LOG_ID_MAIN, ERROR, TAG, "["
                + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                + ste[1].getMethodName() + "()] " + prefix + "");
    }

    public static int e(String msg) {
        final StackTraceElement[] ste;
        ste = (new Throwable().getStackTrace());

        return Log.println_native(LOG_ID_MAIN, ERROR, TAG, "["
                + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                + ste[1].getMethodName() + "()] " + prefix + msg);
    }

    public static int e(HashMap<String, Object> _hm) {
        final StackTraceElement[] ste;
        ste = (new Throwable().getStackTrace());
        return Log.println_native(LOG_ID_MAIN, ERROR, TAG, "["
                + ste[1].getFileName() + ":" + ste[1].getLineNumber() + ":"
                + ste[1].getMethodName() + "()] " + prefix + "" + _hm.toString());
    }

    /**
     * Like the other error methods, this ignores sLogOn.
     */
    public static int LogE(String _p, String _t, String _strLog) {
        return Log.println_native(LOG_ID_MAIN, ERROR, TAG, "[" + _p + ":" + _t + "()] "
                + prefix + _strLog);
    }

    public static int LogEntryTimeModeI(String _strLog){
        // Always passes true, so this form logs regardless of sLogOn.
        return LogEntryTimeModeI(_strLog, true);
    }

    public static int LogEntryTimeModeI(String _strLog,boolean _logOn){
        // Writes the message unchanged under TAG_ENTRY_TIME, with no location header or marker, so
        // these lines can be filtered apart from the rest.
        if (_logOn)
            return Log.println_native(LOG_ID_MAIN, INFO, TAG_ENTRY_TIME, _strLog);
        return 0;
    }
}
