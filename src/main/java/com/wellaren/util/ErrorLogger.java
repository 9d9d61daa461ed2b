/*
 * Logs an exception with its stack trace at error level under the tag "Forum".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {

    public static void log(Exception ex) {
        Log.e("Forum", String.valueOf(ex.getMessage()), ex);
    }
}
