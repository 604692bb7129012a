/*
 * A static logging front end controlled by one process-wide flag, IS_DEBUG; when the flag is
 * false, every method returns without doing anything. Messages go to android.util.Log either under
 * the fixed tag "Dlog" or under a caller-given tag. The Exception overloads turn the exception
 * into text with getExceptionString and pass it to the matching String overload, which checks the
 * flag again. The printStackTrace overloads print directly through Throwable.printStackTrace and
 * skip null.
 */
package com.android.wave.annotation.utils;

import android.database.SQLException;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DLog {
    private static final String mTag = "Dlog";
    /**
     * Starts as true, so logging is on until setDebug(false) is called, and every method reads
     * this field on each call.
     */
    private static boolean IS_DEBUG = true;

    public static void setDebug(boolean prefIsDebug) {
        IS_DEBUG = prefIsDebug;
    }

    public static boolean getDebug() {
        return IS_DEBUG;
    }

    public static void d(String message) {
        if (IS_DEBUG)
            Log.d(mTag, message);
    }

    public static void e(String message) {
        if (IS_DEBUG)
            Log.e(mTag, message);
    }

    public static void i(String message) {
        if (IS_DEBUG)
            Log.i(mTag, message);
    }

    public static void w(String message) {
        if (IS_DEBUG)
            Log.w(mTag, message);
    }

    public static void d(String tag, String message) {
        if (IS_DEBUG)
            Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if (IS_DEBUG)
            Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        if (IS_DEBUG)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (IS_DEBUG)
            Log.w(tag, message);
    }

    /**
     * Building the exception text happens only when logging is on, which avoids walking the stack
     * trace when it is off.
     */
    public static void d(Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            d(message);
        }
    }

    public static void e(Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            e(message);
        }
    }

    public static void i(Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            i(message);
        }
    }

    /**
     * All five printStackTrace overloads behave the same; the typed ones only make overload
     * resolution pick an exact match.
     */
    public static void printStackTrace(Exception e) {
        if (IS_DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void printStackTrace(Throwable e) {
        if (IS_DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void printStackTrace(IOException e) {
        if (IS_DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void printStackTrace(ClientProtocolException e) {
        if (IS_DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void printStackTrace(SQLException e) {
        if (IS_DEBUG) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void w(Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            w(message);
        }
    }

    public static void d(String tag, Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            d(tag, message);
        }
    }

    public static void e(String tag, Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            e(tag, message);
        }
    }

    public static void i(String tag, Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            i(tag, message);
        }
    }

    public static void w(String tag, Exception e) {
        if (IS_DEBUG) {
            String message = getExceptionString(e);
            w(tag, message);
        }
    }

    /**
     * Each stack frame is added after a tab and a newline, followed by a newline, the message, and
     * the cause with no separator. For an exception with message "x", no cause, and two frames,
     * the result is "\t\nf1\t\nf2\nxnull", because a null String or Object appends as "null".
     */
    private static String getExceptionString(Exception e) {
        StringBuffer buf = new StringBuffer("");
        try {
            StackTraceElement[] stacks = e.getStackTrace();
            for (StackTraceElement stack : stacks) {
                buf.append("\t\n").append(stack);
            }
            buf.append("\n").append(e.getMessage()).append(e.getCause());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return buf.toString();
    }
}
