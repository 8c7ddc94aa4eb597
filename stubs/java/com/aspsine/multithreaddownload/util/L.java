// Stands in for the log helper com.aspsine.multithreaddownload.util.L of the multithread-download
// library, which is not served by the package registries.
package com.aspsine.multithreaddownload.util;

import android.util.Log;

public final class L {
    private L() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
