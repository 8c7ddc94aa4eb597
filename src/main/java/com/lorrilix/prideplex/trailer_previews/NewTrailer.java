/*
 * Carries one trailer's id and title, read from JSON by Gson through the SerializedName keys. It
 * can be passed between screens either as Serializable or as Parcelable. The parcel form writes
 * the two strings in a fixed order, and the protected constructor reads them back in that same
 * order.
 */
package com.lorrilix.prideplex.trailer_previews;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One trailer of an asset or a podcast.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewTrailer implements Serializable, Parcelable {
    @SerializedName("trailer_id")
    public String trailer_id;
    @SerializedName("trailer_title")
    public String trailer_title;

    public NewTrailer() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * swap the id and the title.
     */
    protected NewTrailer(Parcel in) {
        trailer_id = in.readString();
        trailer_title = in.readString();
    }

    public String getTrailerId() {
        return trailer_id;
    }

    public String getTrailerTitle() {
        return trailer_title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trailer_id);
        dest.writeString(trailer_title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds a parcelled NewTrailer through this static CREATOR, which calls the Parcel
     * constructor above.
     */
    public static final Creator<NewTrailer> CREATOR = new Creator<NewTrailer>() {
        @Override
        public NewTrailer createFromParcel(Parcel in) {
            return new NewTrailer(in);
        }

        @Override
        public NewTrailer[] newArray(int size) {
            return new NewTrailer[size];
        }
    };
}
