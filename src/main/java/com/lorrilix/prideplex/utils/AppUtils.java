package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Helpers shared by the screens: connectivity, toasts and the duration texts of the models.
 */
public class AppUtils {

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1h 5m", or "5m" under an hour. */
    public static String getDuration(String hours, String min) {
        int h = toInt(hours);
        return h > 0 ? h + "h " + toInt(min) + "m" : toInt(min) + "m";
    }

    /** "1h 5m 9s", "5m 9s", or "9s" under a minute. */
    public static String getDuration(String hours, String min, String sec) {
        int h = toInt(hours), m = toInt(min), s = toInt(sec);
        if (h > 0) {
            return h + "h " + m + "m " + s + "s";
        }
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }

    /** A show's length given in minutes, as getDuration writes it. */
    public static String getShowDuration(String duration) {
        int minutes = toInt(duration);
        return getDuration(String.valueOf(minutes / 60), String.valueOf(minutes % 60));
    }

    /** The length in minutes, for a progress bar's maximum. */
    public static String getDurationForProgressBar(String hours, String min) {
        return String.valueOf(toInt(hours) * 60 + toInt(min));
    }

    /**
     * How far, in percent, a show that starts today at progtime ("HH:mm") and runs duration
     * minutes has played now.
     */
    public static int getShowProgress(String progtime, String duration) {
        int length = toInt(duration);
        if (progtime == null || !progtime.contains(":") || length <= 0) {
            return 0;
        }
        String[] start = progtime.split(":");
        Calendar now = Calendar.getInstance();
        int played = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                - (toInt(start[0]) * 60 + toInt(start[1]));
        return Math.max(0, Math.min(100, played * 100 / length));
    }
}
