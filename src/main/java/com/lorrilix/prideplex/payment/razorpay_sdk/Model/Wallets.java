package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

/**
 * A wallet offered by Razorpay: its code (sent as "wallet" in the payment), shown name and logo.
 */
public class Wallets extends PaymentChoice {

    /**
     * walletCode is stored as the code that getWalletCode returns. This class sets only the name
     * and the image afterwards, never the code.
     */
    public Wallets(String walletCode, String walletName, String walletImage, int isRecurring, boolean isSelected) {
        super(walletCode, walletName, walletImage, isRecurring, isSelected);
    }

    public String getWalletCode() {
        return getCode();
    }

    public String getWalletName() {
        return getName();
    }

    public void setWalletName(String walletName) {
        setName(walletName);
    }

    public void setWalletImage(String walletImage) {
        setImage(walletImage);
    }
}
