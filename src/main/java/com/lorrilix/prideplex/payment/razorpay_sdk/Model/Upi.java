package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

/**
 * An installed UPI app offered as a payment choice.
 */
public class Upi {
    private String packageName;
    private String appName;
    private String appImage;
    private int isRecurring;
    private boolean isSelected;

    public Upi(String packageName, String appName, String appImage, int isRecurring, boolean isSelected) {
        this.packageName = packageName;
        this.appName = appName;
        this.appImage = appImage;
        this.isRecurring = isRecurring;
        this.isSelected = isSelected;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public int getIsRecurring() {
        return isRecurring;
    }

    public void setRecurring(int isRecurring) {
        this.isRecurring = isRecurring;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
