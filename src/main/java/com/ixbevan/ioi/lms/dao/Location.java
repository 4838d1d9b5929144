/*
 * Carries a mall location's ID, description, business type and location category as strings,
 * parcelled in a fixed order and rebuilt by CREATOR through the protected constructor.
 * businessTypeID has only a setter, so it can be set and parcelled but not read through this
 * class.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mall location. Passed between the outlet screens as a Parcelable.
 */
public class Location implements Parcelable {
    private String locationID;
    private String description;
    private String businessTypeID;
    private String locationCategoryID;

    public Location() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Location(Parcel in) {
        // Mirrors writeToParcel's order; both must change together when a field is added.
        locationID = in.readString();
        description = in.readString();
        businessTypeID = in.readString();
        locationCategoryID = in.readString();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null, so an unset field
        // survives the round trip.
        dest.writeString(locationID);
        dest.writeString(description);
        dest.writeString(businessTypeID);
        dest.writeString(locationCategoryID);
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBusinessTypeID(String businessTypeID) {
        this.businessTypeID = businessTypeID;
    }

    public String getLocationCategoryID() {
        return locationCategoryID;
    }

    public void setLocationCategoryID(String locationCategoryID) {
        this.locationCategoryID = locationCategoryID;
    }
}
