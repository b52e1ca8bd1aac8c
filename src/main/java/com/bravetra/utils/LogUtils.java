/*
 * Info-logs any object under the tag album; null is logged as the text null.
 */
package com.bravetra.utils;

import android.util.Log;

public class LogUtils {
    public static void i(Object msg) {
        Log.i("album", String.valueOf(msg));
    }
}
