package com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One payment mode the server offers for Razorpay: its name, its image, and whether it renews.
 */
public class RazorpayApiResult implements Parcelable {
    @SerializedName("mode")
    private String mode;
    @SerializedName("image")
    private String image;
    @SerializedName("is_recurring")
    private int isRecurring;

    protected RazorpayApiResult(Parcel in) {
        mode = in.readString();
        image = in.readString();
        isRecurring = in.readInt();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(image);
        dest.writeInt(isRecurring);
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
