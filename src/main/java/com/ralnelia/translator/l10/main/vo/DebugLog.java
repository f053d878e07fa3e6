/*
 * Writes Android log lines tagged with the calling class and method, but only when the DEBUG
 * constant is true. With DEBUG false, as here, i, d and e do nothing, and no stack walk takes
 * place.
 */
package com.ralnelia.translator.l10.main.vo;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "TAG";
    private static final boolean DEBUG = false; // set to true to print debug log

    public static void i(String msg) {
        if (DEBUG) {
            // The method name comes from fixed frame 3 of the current stack, while the class name
            // comes from getClassName's search. Both are joined in front of the message.
            Log.i(TAG, getClassName() + "::" + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + msg);
        }
    }
    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, getClassName() + "::" + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + msg);
        }
    }
    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, getClassName() + "::" + Thread.currentThread().getStackTrace()[3].getMethodName() + "() " + msg);
        }
    }

    // 호출한 클래스의 단순 이름.
    private static String getClassName() {
        // Finds its own frame by name, then steps two frames outward, past the i, d or e frame, to
        // their caller. For a caller class a.b.Foo it returns Foo, and a name with no dot is
        // returned whole.
        StackTraceElement el[] = Thread.currentThread().getStackTrace() ;
        int i ;
        for (i=0 ; i<el.length ; i++) {
            if (el[i].getMethodName().equals("getClassName")) break ;
        }
        i += 2 ;
        return el[i].getClassName().substring(el[i].getClassName().lastIndexOf(".")+1) ;
    }
}
