/*
 * Answers whether the device is online through one shared instance, delegating the check to
 * AppUtils.isInternetOn.
 */
package com.lorrilix.prideplex.utils;

import android.content.Context;

/**
 * Whether the device is online.
 */
public class NetworkConnection {

    private static final NetworkConnection instance = new NetworkConnection();

    public static NetworkConnection getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        return AppUtils.isInternetOn(context);
    }
}
