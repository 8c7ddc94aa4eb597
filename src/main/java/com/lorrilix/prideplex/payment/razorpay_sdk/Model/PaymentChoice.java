package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

/**
 * One choice within a payment mode (a wallet, an installed UPI app): its code, shown name and logo,
 * whether it renews, and whether the user picked it.
 */
public class PaymentChoice {
    /**
     * Only the code is final; name, image and the recurring flag can be replaced after creation.
     */
    private final String code;
    private String name;
    private String image;
    private int isRecurring;
    /**
     * Neither Parcelable nor Serializable, unlike NetBankingBanks, so it cannot be put in a Bundle
     * as it stands.
     */
    private boolean isSelected;

    public PaymentChoice(String code, String name, String image, int isRecurring, boolean isSelected) {
        this.code = code;
        this.name = name;
        this.image = image;
        this.isRecurring = isRecurring;
        this.isSelected = isSelected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsRecurring() {
        return isRecurring;
    }

    /**
     * Named differently from getIsRecurring, but sets the same int.
     */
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
