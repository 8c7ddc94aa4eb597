package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

/**
 * An installed UPI app offered as a payment choice: its package name is its code.
 */
public class Upi extends PaymentChoice {

    /**
     * The app's package name becomes the choice's code, and its app name the shown name.
     */
    public Upi(String packageName, String appName, String appImage, int isRecurring, boolean isSelected) {
        super(packageName, appName, appImage, isRecurring, isSelected);
    }
}
