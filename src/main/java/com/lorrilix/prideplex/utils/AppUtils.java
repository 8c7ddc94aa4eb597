package com.lorrilix.prideplex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.Podcast.Episode.Episode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: connectivity, toasts, the device, image URLs and the duration
 * texts of the models.
 */
public class AppUtils {

    /**
     * Counts as online when the active network reports itself connected; this says nothing of
     * whether the server answers. Without a ConnectivityManager the device counts as offline.
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int dpToPx(Context context, int dp) {
        // The result is truncated: 3 dp at density 1.5 is 4.5 px and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The image publicId from the image server, scaled to width x height. */
    public static String makeCloudinaryImageUrl(int width, int height, String publicId) {
        // Width and height go into the path, e.g. 480, 270 and "abc" give
        // ".../images/w_480,h_270/abc".
        return ApiConstants.BASE_URL + "images/w_" + width + ",h_" + height + "/" + publicId;
    }

    /** url of the image server, scaled to width x height with rounded corners of radius. */
    public static String resizeImageUrlAndMakeRoundCorner(int width, int height, String url, int radius) {
        // Only URLs containing /images/ are rewritten; null and any other URL come back unchanged.
        // replace changes every occurrence of /images/ in the URL.
        if (url == null || !url.contains("/images/")) {
            return url;
        }
        return url.replace("/images/", "/images/w_" + width + ",h_" + height + ",r_" + radius + "/");
    }

    /** The next days from today on, as the server's dates ("yyyy-MM-dd"). */
    public static List<String> getDate(int days) {
        return dates(days, "yyyy-MM-dd");
    }

    /** The same days as getDate, as the screen shows them ("EEE, dd MMM"). */
    public static List<String> getDateForUI(int days) {
        return dates(days, "EEE, dd MMM");
    }

    private static List<String> dates(int days, String pattern) {
        List<String> out = new ArrayList<>();
        // Locale.US keeps the server dates in ASCII digits and the screen's day and month names in
        // English, whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // The list starts at today: 3 days asked on a Monday give Monday, Tuesday, Wednesday.
        // DAY_OF_YEAR rolls over month and year ends.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            out.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return out;
    }

    /**
     * null, empty or non-numeric text, "1.5" included, counts as 0, so the duration texts never
     * throw.
     */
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
        // Minutes are neither padded nor carried: "1" and "75" give "1h 75m".
        return h > 0 ? h + "h " + toInt(min) + "m" : toInt(min) + "m";
    }

    /** "1h 5m 9s", "5m 9s", or "9s" under a minute. */
    public static String getDuration(String hours, String min, String sec) {
        int h = toInt(hours), m = toInt(min), s = toInt(sec);
        if (h > 0) {
            return h + "h " + m + "m " + s + "s";
        }
        // With hours, zero minutes still show, as in "1h 0m 9s"; with no hours and no minutes only
        // the seconds show, as in "9s".
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }

    /**
     * What is left of an episode, from the seconds left: as getDuration writes it, "0s" when
     * nothing is left, or "-1" when the position is past the end.
     */
    public static String getContinueWatchDuration(String secondsLeft) {
        int left = toInt(secondsLeft);
        if (left < 0) {
            return "-1";
        }
        // 3725 seconds split into 1 h, 2 m and 5 s, giving "1h 2m 5s"; 0 gives "0s".
        return getDuration(String.valueOf(left / 3600), String.valueOf(left / 60 % 60), String.valueOf(left % 60));
    }

    /** A show's length given in minutes, as getDuration writes it. */
    public static String getShowDuration(String duration) {
        int minutes = toInt(duration);
        // Minutes over 60 carry into hours: 125 gives "2h 5m" and 45 gives "45m".
        return getDuration(String.valueOf(minutes / 60), String.valueOf(minutes % 60));
    }

    /** The length in minutes, for a progress bar's maximum. */
    public static String getDurationForProgressBar(String hours, String min) {
        // 1 hour and 5 minutes give "65".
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
        // Both times are minutes since midnight today; before the start the difference is negative
        // and is clamped to 0 below.
        int played = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                - (toInt(start[0]) * 60 + toInt(start[1]));
        // An integer percent clamped to 0..100: a show starting at 20:00 and running 60 minutes
        // gives 50 at 20:30.
        return Math.max(0, Math.min(100, played * 100 / length));
    }

    /** A podcast episode as a row of the downloads, about to start. */
    public OfflineModel makeOffLinePodcastModelNew(Episode episode, String seasonNumber) {
        OfflineModel model = new OfflineModel();
        model.code = episode.getCode();
        model.title = episode.getName();
        model.type = episode.getType();
        model.ref_code = episode.getRefCode();
        model.season_no = seasonNumber;
        // The CloudFront thumbnail wins over the plain image whenever it is set.
        model.image = episode.getThumbnailCloudfrontUrl() != null ? episode.getThumbnailCloudfrontUrl() : episode.getImage();
        model.hour = episode.getHours();
        model.min = episode.getMin();
        model.sec = episode.getSec();
        // Without a download URL, url and sizeFloat are left unset.
        if (episode.getDownloadUrl() != null) {
            model.url = episode.getDownloadUrl().getSdUrl();
            model.sizeFloat = episode.getDownloadUrl().getSdSize();
        }
        model.download_status = AppConstants.DOWNLOAD_START;
        return model;
    }
}
