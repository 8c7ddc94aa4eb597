package com.lorrilix.prideplex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lorrilix.prideplex.application.NexgTvApplication;

import org.json.JSONArray;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers of the player, the downloads and the payments: device and network facts for the logs,
 * sizes and times as text, and the payment log upload.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** A debug line in the log. */
    public static void showMessage(String message) {
        // Logs only when AppConstants.DEBUG is set. String.valueOf turns a null message into
        // "null".
        if (AppConstants.DEBUG) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /** A debug line in the log, under tag. */
    public static void showMessage(String tag, String message) {
        if (AppConstants.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isInternetAvailable(Context context) {
        return AppUtils.isInternetOn(context);
    }

    /** bytes as megabytes with two decimals, e.g. "12.50". */
    public static String getDownloadedSize(long bytes) {
        // 1024-based, and Locale.US keeps the decimal point. For example, 13107200 bytes gives
        // "12.50".
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }

    /** "WIFI", "MOBILE", or "NONE" without a connection. */
    public static String getNetworkMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network other than Wi-Fi, such as Ethernet, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getRegisteredEmail(Context context) {
        return AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.EMAIL_ID);
    }

    public static String getEmail(Context context) {
        return AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.EMAIL);
    }

    public static String getRegisteredMobileNumber(Context context) {
        return AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER);
    }

    /** The mobile operator's name, or "" where the device has none. */
    public static String getRegisteredMobileOperator(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getDeviceId(Context context) {
        return AppUtils.getDeviceId(context);
    }

    /** The device's IPv4 address, or "" where it has none. */
    public static String getDeviceIpAddress(Context context) {
        try {
            // Any failure, including having no network interfaces at all, falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address found is returned. The order of the
                    // interfaces decides which one that is.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            showMessage("getDeviceIpAddress: " + e);
        }
        return "";
    }

    public static String getDeviceName() {
        return AppUtils.getDeviceName();
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        Context context = NexgTvApplication.getInstance();
        try {
            // The installed package's versionName. A failing lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZoneOfDevice() {
        return TimeZone.getDefault().getID();
    }

    /** Now, in pattern. */
    public static String getDateTimeInFormat(String pattern) {
        // pattern follows SimpleDateFormat, and an invalid pattern throws
        // IllegalArgumentException. The time is in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The trick-play frame for positionMs out of a sprite of row x column frames, each covering
     * size seconds; null past the sprite's last frame.
     */
    public Bitmap getResizedBitmap(Bitmap sprite, int positionMs, String size, String row, String column) {
        // size, row and column must be decimal integers, or NumberFormatException is thrown.
        int seconds = Integer.parseInt(size), rows = Integer.parseInt(row), columns = Integer.parseInt(column);
        // Math.max keeps a zero size from dividing by zero. For example, 25000 ms with 10-second
        // frames is frame 2.
        int frame = positionMs / 1000 / Math.max(1, seconds);
        if (sprite == null || frame >= rows * columns) {
            return null;
        }
        int width = sprite.getWidth() / columns, height = sprite.getHeight() / rows;
        // Frames run along each row, then down. With 5 columns, frame 7 is at row 1, column 2.
        return Bitmap.createBitmap(sprite, (frame % columns) * width, (frame / columns) * height, width, height);
    }

    /** seconds as "h:mm:ss", or "m:ss" under an hour. */
    public String convertSecondsToHMmSs(long seconds) {
        // For example, 3725 gives "1:02:05" and 125 gives "2:05".
        long s = seconds % 60, m = (seconds / 60) % 60, h = seconds / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Sends the payment steps logged so far to SDK_LOGS. */
    public void sendRazorpayLogs(Context context, JSONArray logs) {
        HashMap<String, String> params = new HashMap<>();
        // The whole JSON array is sent as one string field.
        params.put("payment_request_body", logs.toString());
        params.put("platform", AppConstants.platform);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id is read from preferences at each call.
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(context, ApiConstants.API_ADDRESS.SDK_LOGS.path, params, headers, null, TAG, 0);
    }
}
