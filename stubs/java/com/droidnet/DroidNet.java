// Stands in for the DroidNet connectivity library (com.droidnet), which is not available from the
// build's repositories: the same calls, backed by Android's ConnectivityManager.
package com.droidnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance for the app, made by init. It follows the device's default network and tells every
 * registered DroidListener, on the main thread, when the connection comes or goes.
 */
public class DroidNet {

    private static DroidNet instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DroidListener> listeners = new CopyOnWriteArrayList<>();
    /** The state last told to the listeners; null until the first change. */
    private Boolean connected;

    private DroidNet(Context context) {
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                post(true);
            }

            @Override
            public void onLost(Network network) {
                // When the default network moves (e.g. Wi-Fi to mobile) another one is already
                // active, so that is no loss of connection.
                Network active = connectivityManager.getActiveNetwork();
                post(active != null && !active.equals(network));
            }
        });
    }

    /**
     * Called by the application before any screen asks for getInstance. A new application (as in
     * each test) gets a new instance, bound to its own ConnectivityManager.
     */
    public static synchronized DroidNet init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DroidNet(context);
        }
        return instance;
    }

    public static DroidNet getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DroidNet.init(Context) has not been called");
        }
        return instance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    private void post(boolean isConnected) {
        mainHandler.post(() -> {
            if (connected != null && connected == isConnected) {
                return;
            }
            connected = isConnected;
            for (DroidListener listener : listeners) {
                listener.onInternetConnectivityChanged(isConnected);
            }
        });
    }
}
