/*
 * Stand-in for Razorpay's custom-checkout class com.razorpay.ApplicationDetails, which the checkout
 * 1.6.33 artifact does not include: one installed app that can take UPI payments.
 */
package com.razorpay;

public class ApplicationDetails {
    private final String appName;
    private final String packageName;

    public ApplicationDetails(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
