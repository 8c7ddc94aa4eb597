/*
 * Stand-in for the callback of Razorpay's custom-checkout Razorpay.getAppsWhichSupportUpi(..),
 * which the checkout 1.6.33 artifact does not include.
 */
package com.razorpay;

import java.util.List;

public interface UpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> apps);
}
