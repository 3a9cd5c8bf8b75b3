package dalnevio.com.salesfokuz.utils;

import android.util.Log;

public class LogUtils {

    // logging is active only when LOG_ENABLED is greater than 1
    public static final String DV = "dv1.0";
    /**
     * Every gated method checks LOG_ENABLED > 1, so with 0 nothing is logged and each call returns
     * 0. Raise it to 2 or more to enable output.
     */
    public static final int LOG_ENABLED = 0;

    /**
     * Prepended to every tag by shouldRename. Setting it to null leaves the bare tag or DV.
     */
    public static String app_name = "fokuz_";

    /**
     * Send a DEBUG log message.
     *
     * @param msg , object class or content of the message
     * {@link Log}
     */
    public static int d(String msg) {
        // The post-increment of i does not affect the comparison: the test is always LOG_ENABLED >
        // 1. The same pattern repeats in every gated method below.
        int i=1;
        if (LOG_ENABLED > i++) {
            // The tag is app_name plus DV, e.g. "fokuz_dv1.0", and DV is also appended to the
            // message.
            Log.d(shouldRename(), msg+"   "+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Send a DEBUG log message.
     *
     * {@link Log}
     */
    public static int d() {
        int i=1;
        if (LOG_ENABLED > i++) {
            Log.d(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Print to log
     *
     * @param tag     , Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message , object class or content of the message
     * {@link Log}
     */
    public static int v(String tag, String message) {
        int i=1;
        if (LOG_ENABLED > i++) {
            // Logs at VERBOSE with the tag prefixed once, e.g. "fokuz_X".
            return Log.v(shouldRename(tag), message+"  "+DV);
        }
        return 0;
    }


    public static int v(String msg) {
        int i=1;
        if (LOG_ENABLED > i++) {
            Log.v(shouldRename(), msg+"  "+DV);
            return 1;
        }
        return 0;
    }

    public static int v() {
        int i=1;
        if (LOG_ENABLED > i++) {
            Log.v(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }


    /**
     * Print to log
     *
     * @param tag     , Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message , object class or content of the message
     * {@link Log}
     */
    public static int d(String tag, String message) {
        int i=1;
        if (LOG_ENABLED > i++ ) {
            return Log.d(shouldRename(tag), message+"  "+DV);
        }
        return 0;
    }


    /**
     * Print to log
     *
     * @param tag     , Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param thr     , Throwable is the base class for all errors and exceptions in the Java language
     * @param message , object class or content of the message
     * {@link Log}
     */
    public static int d(String tag, String message, Throwable thr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.d(shouldRename(tag), message, thr);
        }
        return 0;
    }

    /**
     * Print to log
     *
     * @param tag     , Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message , object class or content of the message
     * {@link Log}
     */
    public static int e(String tag, String message) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.e(shouldRename(tag), message);
        }
        return 0;
    }

    public static int e(String msg) {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.e(shouldRename(), msg+"  "+DV);
            return 1;
        }
        return 0;
    }

    public static int e() {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.e(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Print to log
     *
     * @param tag     , Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param thr     , Throwable is the base class for all errors and exceptions in the Java language
     * @param message , object class or content of the message
     * {@link Log}
     */
    public static int e(String tag, String message, Throwable thr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.e(shouldRename(tag), message, thr);
        }
        return 0;
    }

    /**
     * Print to log
     *
     * @param priority , Priority constant.
     * @param tag      , Used to identify the source of a log message.  It usually identifies
     *                 the class or activity where the log call occurs.
     * @param message  , object class or content of the message
     * @return The number of bytes written.
     * {@link Log}
     */
    public static int println(int priority, String tag, String message) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.println(priority, shouldRename(tag), message);
        }
        return 0;
    }

    /**
     * Checks whether a log of the given level is loggable for the tag.
     *
     * @param tag , the tag to check
     * {@link Log}
     */
    public static boolean isLoggable(String tag, int level) {
        // Not gated by LOG_ENABLED, and the tag is passed without the app_name prefix.
        return Log.isLoggable(tag, level);
    }

    /**
     * Send a VERBOSEs log message and log the exception.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int v(String tag, String msg, Throwable tr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.v(shouldRename(tag), msg, tr);
        }
        return 0;
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int w(String tag, Throwable tr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.w(shouldRename(tag), tr);
        }
        return 0;
    }


    /**
     * Send a WARNING log message.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int w(String tag, String message) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.w(shouldRename(tag), message);
        }
        return 0;
    }

    public static int w(String msg) {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.w(shouldRename(), msg+"  "+DV);
            return 1;
        }
        return 0;
    }

    public static int w() {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.w(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int w(String tag, String message, Throwable thr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.w(shouldRename(tag), message, thr);
        }
        return 0;
    }

    /**
     * Send a INFORMATION log message.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int i(String tag, String msg) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.i(shouldRename(tag), msg);
        }
        return 0;
    }


    public static int i(String msg) {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.i(shouldRename(), msg+"  "+DV);
            return 1;
        }
        return 0;
    }

    public static int i() {
        int i=1;
        if (LOG_ENABLED >i++) {
            Log.i(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Send a INFORMATION log message and log the exception.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int i(String tag, String msg, Throwable thr) {
        int i=1;
        if (LOG_ENABLED >i++) {
            return Log.i(shouldRename(tag), msg, thr);
        }
        return 0;
    }

    /**
     * Send a ERROR log message for the exception.
     *
     * @param tr , the exception to log
     * {@link Log}
     */
    public static int e(Throwable tr) {
        // Falls through to e(tag, message, thr), which prefixes DV once. The tag becomes app_name +
        // DV.
        return e(DV, tr.getMessage(), tr);
    }


    /**
     * Send a WTF log message.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int wtf(String tag, String message) {
        int i = 1;
        if (LOG_ENABLED >i++) {
            return Log.wtf(shouldRename(tag), message);
        }
        return 0;
    }

    public static int wtf(String msg) {
        int i = 1;
        if (LOG_ENABLED >i++) {
            Log.wtf(shouldRename(), msg+"  "+DV);
            return 1;
        }
        return 0;
    }

    public static int wtf() {
        int i = 1;
        if (LOG_ENABLED >i++) {
            Log.wtf(shouldRename(), "LOG-"+DV);
            return 1;
        }
        return 0;
    }

    /**
     * Send a WTF log message and log the exception.
     *
     * @param tag , object class or content of the message
     * {@link Log}
     */
    public static int wtf(String tag, String message, Throwable thr) {
        int i = 1;
        if (LOG_ENABLED >i++) {
            return Log.wtf(shouldRename(tag), message, thr);
        }
        return 0;
    }

    /**
     * Returns the stack trace of the throwable as a string.
     *
     * {@link Log}
     */
    public static String getStackTraceString(Throwable tr) {
        // Not gated, so it builds the trace string even while logging is disabled.
        return Log.getStackTraceString(tr);
    }

    /**
     * Does not log; always returns 0.
     */
    public static int wtf(String tag, Throwable thr) {
        return 0;
    }

    /**
     * Prefixes the tag with the app name.
     */
    private static String shouldRename(String tag) {
        // Example: tag "Main" becomes "fokuz_Main".
        return app_name != null ? app_name + tag : tag;
    }

    private static String shouldRename() {
        return app_name != null ? app_name + DV : DV;
    }

}
