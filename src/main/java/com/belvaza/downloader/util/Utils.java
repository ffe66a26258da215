/*
 * Formats a bytes-per-second count as B/S, KB/S or MB/S text, or as bare digits while speed_long
 * is set.
 */
package com.belvaza.downloader.util;

public class Utils {

    public static volatile boolean speed_long = false;

    public static String calculateSpeed(long speed) {
        if (speed_long) {
            return "" + speed;
        }

        if (speed < 1024) {
            return speed + "B/S";
        } else if (speed < 1024 * 1024) {
            // Truncates: 1536 gives 1KB/S.
            return (speed / 1024) + "KB/S";
        } else {
            return String.format("%.2f", (double) speed / (1024 * 1024)) + "MB/S";
        }
    }
}
