package com.lorrilix.prideplex.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.droidnet.DroidNet;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import java.io.File;
import java.util.UUID;

/**
 * The application: one shared Volley request queue and image loader for every request the app
 * makes, the theme the user chose, and the device's push token.
 */
public class NexgTvApplication extends Application {

    public static final String TAG = NexgTvApplication.class.getSimpleName();
    private static NexgTvApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this once onCreate has run. Before that it returns
        // null.
        mInstance = this;
        DroidNet.init(this);
        // Applied at start, so the saved theme holds from the first activity onward.
        applyTheme();
    }

    public static synchronized NexgTvApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Made on first use and shared afterwards.
        if (mRequestQueue == null) {
            // built as Volley.newRequestQueue does on every API level the app supports
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            // The queue dispatches nothing until it is started.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelAll(TAG) reaches these requests too.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The size is counted in entries, because sizeOf is not overridden. At most 50 bitmaps
            // are kept, whatever their size.
            final LruCache<String, Bitmap> cache = new LruCache<>(50);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /** With the default theme on, the app follows the system's light or dark setting. */
    public void setDefaultThemeEnabled(boolean enabled) {
        AppSharedPrefrence.putBoolean(this, AppSharedPrefrence.PREF_KEY.DEFAULT_THEME, enabled);
        // The preference is written before applyTheme, which reads it back.
        applyTheme();
    }

    public boolean isDefaultEnabled() {
        return AppSharedPrefrence.getBoolean(this, AppSharedPrefrence.PREF_KEY.DEFAULT_THEME);
    }

    /** Dark or light, when the default theme is off. */
    public void setIsNightModeEnabled(boolean enabled) {
        AppSharedPrefrence.putBoolean(this, AppSharedPrefrence.PREF_KEY.NIGHT_MODE, enabled);
        applyTheme();
    }

    private void applyTheme() {
        // The default theme wins. NIGHT_MODE matters only while it is off.
        if (isDefaultEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (AppSharedPrefrence.getBoolean(this, AppSharedPrefrence.PREF_KEY.NIGHT_MODE)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * The token the server addresses this device's notifications to: made on first use and kept
     * in PREF_KEY.DEVICE_TOKEN.
     */
    public String getDeviceTokenForPush() {
        String token = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN);
        // An empty stored value counts as no token.
        if (token.isEmpty()) {
            // Stored right away, so the same token is returned on every later call.
            token = UUID.randomUUID().toString();
            AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, token);
        }
        return token;
    }
}
