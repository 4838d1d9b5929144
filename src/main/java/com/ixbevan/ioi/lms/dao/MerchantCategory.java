/*
 * Pairs a merchant category code with its description and can be sent through an Android Parcel.
 * writeToParcel writes the two strings, and the protected constructor, reached through CREATOR,
 * reads them back in the same order.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantCategory implements Parcelable {
    /**
     * Shares its name with Merchant's merchantCategory field, which is a plain string there; this
     * class adds the description alongside it.
     */
    private String merchantCategory;
    private String description;

    public MerchantCategory() {
    }

    protected MerchantCategory(Parcel in) {
        merchantCategory = in.readString();
        description = in.readString();
    }

    public static final Creator<MerchantCategory> CREATOR = new Creator<MerchantCategory>() {
        @Override
        public MerchantCategory createFromParcel(Parcel in) {
            return new MerchantCategory(in);
        }

        @Override
        public MerchantCategory[] newArray(int size) {
            return new MerchantCategory[size];
        }
    };


    public String getMerchantCategory() {
        return merchantCategory;
    }

    public void setMerchantCategory(String merchantCategory) {
        this.merchantCategory = merchantCategory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(merchantCategory);
        parcel.writeString(description);

    }
}
