package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; a missing string reads as "" and a missing flag as false.
 */
public class AppSharedPrefrence {

    /**
     * Every key below lives in this one private file, so clearAllPrefs empties all of them at
     * once.
     */
    private static final String PREFS_NAME = "prideplex_prefs";

    public static final class PREF_KEY {
        /** the session id, sent as the authorization header of every request */
        public static final String OTP_SESSION_ID = "otp_session_id";
        /** the signed-in user's profile, as the server sent it */
        public static final String USER_PROFILE_INFO = "user_profile_info";
        public static final String IS_EMAIL_VERIFIED = "is_email_verified";
        public static final String EMAIL = "email";
        public static final String EMAIL_ID = "email_id";
        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String DEVICE_TOKEN = "device_token";
        /** the home tabs, as the server last sent them */
        public static final String TABS_DATA = "tabs_data";
        /** the promotional banner shown at start, as JSON with result.promotional_result */
        public static final String PROMOTIONAL_IMAGE = "promotional_image";
        public static final String NIGHT_MODE = "night_mode";
        public static final String DEFAULT_THEME = "default_theme";
        /** set once an activation code was redeemed */
        public static final String ACTIVATION_FLAG = "activation_flag";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it, through the same
        // file, already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putCount(Context context, String key, int count) {
        prefs(context).edit().putInt(key, count).apply();
    }

    /** Whether a filter is applied on module ("livetv", "home", ...). */
    public static void putFilterAppliedBoolean(Context context, String module, boolean applied) {
        // The key is the module name followed by "filter", e.g. "livetvfilter"; whoever reads the
        // flag must build the same key.
        prefs(context).edit().putBoolean(module + "filter", applied).apply();
    }

    public static void clearAllPrefs(Context context) {
        // Removes every key, the session id included, so later requests send an empty
        // authorization header, because a missing string reads as "".
        prefs(context).edit().clear().apply();
    }
}
