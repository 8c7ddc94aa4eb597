package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

/**
 * A wallet offered by Razorpay: its code (sent as "wallet" in the payment), shown name and logo.
 */
public class Wallets {
    private String walletCode;
    private String walletName;
    private String walletImage;
    private int isRecurring;
    private boolean isSelected;

    public Wallets(String walletCode, String walletName, String walletImage, int isRecurring, boolean isSelected) {
        this.walletCode = walletCode;
        this.walletName = walletName;
        this.walletImage = walletImage;
        this.isRecurring = isRecurring;
        this.isSelected = isSelected;
    }

    public String getWalletCode() {
        return walletCode;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getWalletImage() {
        return walletImage;
    }

    public void setWalletImage(String walletImage) {
        this.walletImage = walletImage;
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
