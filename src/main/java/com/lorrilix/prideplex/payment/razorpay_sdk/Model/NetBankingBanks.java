/*
 * Holds one net-banking bank together with the UI state of its row, and carries all of it through
 * a Parcel so it can be passed in a Bundle or Intent. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR ties the two together.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank offered for net banking: its code (sent as "bank" in the payment), name and logo, whether
 * it supports recurring payments, and the row's selection and recurring-choice state.
 */
public class NetBankingBanks implements Parcelable {
    private String bankCode;
    private String bankName;
    private String bankImage;
    private int isRecurring;
    /**
     * Mutable row state: isSelected and isRecurringCheck have setters and travel in the Parcel
     * along with the bank data.
     */
    private boolean isSelected;
    private boolean isRecurringCheck;

    public NetBankingBanks(String bankCode, String bankName, String bankImage, int isRecurring,
                           boolean isSelected, boolean isRecurringCheck) {
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.bankImage = bankImage;
        this.isRecurring = isRecurring;
        this.isSelected = isSelected;
        this.isRecurringCheck = isRecurringCheck;
    }

    protected NetBankingBanks(Parcel in) {
        bankCode = in.readString();
        bankName = in.readString();
        bankImage = in.readString();
        isRecurring = in.readInt();
        // Booleans are stored as one byte each, 1 or 0, and any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
        isRecurringCheck = in.readByte() != 0;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankImage() {
        return bankImage;
    }

    public void setBankImage(String bankImage) {
        this.bankImage = bankImage;
    }

    public int getIsRecurring() {
        return isRecurring;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRecurringCheck() {
        return isRecurringCheck;
    }

    public void setRecurringCheck(boolean recurringCheck) {
        isRecurringCheck = recurringCheck;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field. Adding, removing or
        // reordering a write without the matching read shifts every later value.
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(bankImage);
        dest.writeInt(isRecurring);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isRecurringCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Parcel uses this to rebuild a single bank or to create an array of them of a given size.
     */
    public static final Creator<NetBankingBanks> CREATOR = new Creator<NetBankingBanks>() {
        @Override
        public NetBankingBanks createFromParcel(Parcel in) {
            return new NetBankingBanks(in);
        }

        @Override
        public NetBankingBanks[] newArray(int size) {
            return new NetBankingBanks[size];
        }
    };
}
