/*
 * Holds one payment mode from the server's Razorpay reply, filled by Gson through the
 * SerializedName keys, and can be written to and rebuilt from a Parcel. The Parcel constructor and
 * writeToParcel use the same field order. The wallets and net_banking lists are nested ItemData
 * parcels.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One payment mode the server offers for Razorpay: its name, its image, whether it renews, and
 * for wallets and net banking the names and images the server gives them.
 */
public class RazorpayApiResult implements Parcelable {
    @SerializedName("mode")
    private String mode;
    @SerializedName("image")
    private String image;
    /**
     * Kept as the raw int from the reply; isRecurring() returns it unchanged.
     */
    @SerializedName("is_recurring")
    private int isRecurring;
    @SerializedName("wallets")
    private ArrayList<ItemData> wallets;
    @SerializedName("net_banking")
    private ArrayList<ItemData> netBanking;

    protected RazorpayApiResult(Parcel in) {
        mode = in.readString();
        image = in.readString();
        isRecurring = in.readInt();
        // createTypedArrayList pairs with writeTypedList: a null list written there reads back as
        // null, so modes without wallets or net banking keep null lists.
        wallets = in.createTypedArrayList(ItemData.CREATOR);
        netBanking = in.createTypedArrayList(ItemData.CREATOR);
    }

    public String getMode() {
        return mode;
    }

    public String getImage() {
        return image;
    }

    public int isRecurring() {
        return isRecurring;
    }

    public ArrayList<ItemData> getWallets() {
        return wallets;
    }

    public ArrayList<ItemData> getNetBanking() {
        return netBanking;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(image);
        dest.writeInt(isRecurring);
        dest.writeTypedList(wallets);
        dest.writeTypedList(netBanking);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RazorpayApiResult> CREATOR = new Creator<RazorpayApiResult>() {
        @Override
        public RazorpayApiResult createFromParcel(Parcel in) {
            return new RazorpayApiResult(in);
        }

        @Override
        public RazorpayApiResult[] newArray(int size) {
            return new RazorpayApiResult[size];
        }
    };
}
