/*
 * Holds a location category's ID, description and business type ID, and can be sent through an
 * Android Parcel. writeToParcel writes the three strings, and the protected constructor, called
 * from CREATOR, reads them back in the same order.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCategory implements Parcelable {
    private String locationCategoryID;
    private String description;
    private String businessTypeID;

    public LocationCategory() {
    }

    /**
     * Reads locationCategoryID, description and businessTypeID in that order, matching
     * writeToParcel. Any new field must be added at the same position on both sides.
     */
    protected LocationCategory(Parcel in) {
        locationCategoryID = in.readString();
        description = in.readString();
        businessTypeID = in.readString();
    }

    public static final Creator<LocationCategory> CREATOR = new Creator<LocationCategory>() {
        @Override
        public LocationCategory createFromParcel(Parcel in) {
            return new LocationCategory(in);
        }

        @Override
        public LocationCategory[] newArray(int size) {
            return new LocationCategory[size];
        }
    };


    public String getLocationCategoryID() {
        return locationCategoryID;
    }

    public void setLocationCategoryID(String locationCategoryID) {
        this.locationCategoryID = locationCategoryID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessTypeID() {
        return businessTypeID;
    }

    public void setBusinessTypeID(String businessTypeID) {
        this.businessTypeID = businessTypeID;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not used; the three strings are written the same way whatever it
        // holds.
        parcel.writeString(locationCategoryID);
        parcel.writeString(description);
        parcel.writeString(businessTypeID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
