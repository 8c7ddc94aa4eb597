// Stands in for the DroidNet library's listener interface (com.droidnet), which is not available
// from the build's repositories.
package com.droidnet;

/**
 * Told by DroidNet when the device gains or loses its connection.
 */
public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
