/*
 * Pairs a mall's ID with its description and makes the pair Parcelable: writeToParcel writes ID
 * then description, and CREATOR rebuilds the object through the protected constructor, which reads
 * them in that order.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mall in the mall list. Passed between screens as a Parcelable.
 */
public class MerchantLocation implements Parcelable {
    private String locationID;
    private String locationDescription;

    public MerchantLocation() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MerchantLocation(Parcel in) {
        // Swapping these two reads would silently exchange ID and description, since both are
        // strings and nothing checks them.
        locationID = in.readString();
        locationDescription = in.readString();
    }

    public static final Creator<MerchantLocation> CREATOR = new Creator<MerchantLocation>() {
        @Override
        public MerchantLocation createFromParcel(Parcel in) {
            return new MerchantLocation(in);
        }

        @Override
        public MerchantLocation[] newArray(int size) {
            return new MerchantLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: only strings are parcelled, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls pass through writeString and come back as null.
        dest.writeString(locationID);
        dest.writeString(locationDescription);
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }
}
