/*
 * Wall-clock time in milliseconds since the epoch, from System.currentTimeMillis.
 */
package com.dortefen.wos.util;

public class TimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }
}
