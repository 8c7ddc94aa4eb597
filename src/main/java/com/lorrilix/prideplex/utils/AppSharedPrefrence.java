package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; a missing string reads as "".
 */
public class AppSharedPrefrence {

    private static final String PREFS_NAME = "prideplex_prefs";

    public static final class PREF_KEY {
        public static final String OTP_SESSION_ID = "otp_session_id";
        public static final String TABS_DATA = "tabs_data";
        public static final String PROMOTIONAL_IMAGE = "promotional_image";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearAllPrefs(Context context) {
        prefs(context).edit().clear().apply();
    }
}
