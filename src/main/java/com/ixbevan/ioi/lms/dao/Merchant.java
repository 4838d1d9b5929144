/*
 * Carries eighteen string fields about a merchant and can be passed between Android components in
 * a Parcel. The fields cover its name and location, its contact details, and four option and rate
 * strings. writeToParcel writes every field in declaration order, and CREATOR rebuilds the object
 * through the protected constructor, which reads them back in that order. Objects built locally
 * start from the empty constructor and are filled through setters.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant implements Parcelable {
    private String id;
    private String merchantName;
    private String lotNo;
    private String floorLevel;
    private String address;
    private String postcode;
    /**
     * Kept as plain strings; nothing here links them to the LocationCategory or MerchantCategory
     * holders.
     */
    private String locationCategory;
    private String locationMall;
    private String state;
    private String merchantCategory;
    private String groupName;

    /**
     * The blank lines only group fields for reading; the parcel order ignores the groups and runs
     * straight through in declaration order.
     */
    private String description;
    private String website;
    private String telephone;

    private String awardOpt;
    private String redemptionOpt;
    private String AOROpt;
    private String pointRateDesc;

    /**
     * Leaves all eighteen fields null until setters fill them.
     */
    public Merchant() {
    }

    /**
     * Eighteen reads in the same order as the eighteen writes in writeToParcel, so the two lists
     * must be edited together. A dropped or extra read shifts every later field by one: omitting
     * the lotNo read would put floorLevel's value into lotNo and leave the last field unread.
     */
    protected Merchant(Parcel in) {
        id = in.readString();
        merchantName = in.readString();
        lotNo = in.readString();
        floorLevel = in.readString();
        address = in.readString();
        postcode = in.readString();
        locationCategory = in.readString();
        locationMall = in.readString();
        state = in.readString();
        merchantCategory = in.readString();
        groupName = in.readString();
        description = in.readString();
        website = in.readString();
        telephone = in.readString();
        awardOpt = in.readString();
        redemptionOpt = in.readString();
        AOROpt = in.readString();
        pointRateDesc = in.readString();
    }

    /**
     * Android locates this public static CREATOR by name to unparcel a Merchant or an array of
     * them; newArray only allocates slots, all null.
     */
    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public String getFloorLevel() {
        return floorLevel;
    }

    public void setFloorLevel(String floorLevel) {
        this.floorLevel = floorLevel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getLocationCategory() {
        return locationCategory;
    }

    public void setLocationCategory(String locationCategory) {
        this.locationCategory = locationCategory;
    }

    public String getLocationMall() {
        return locationMall;
    }

    public void setLocationMall(String locationMall) {
        this.locationMall = locationMall;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public void setMerchantCategory(String merchantCategory) {
        this.merchantCategory = merchantCategory;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAwardOpt() {
        return awardOpt;
    }

    public void setAwardOpt(String awardOpt) {
        this.awardOpt = awardOpt;
    }

    public String getRedemptionOpt() {
        return redemptionOpt;
    }

    public void setRedemptionOpt(String redemptionOpt) {
        this.redemptionOpt = redemptionOpt;
    }

    public String getAOROpt() {
        return AOROpt;
    }

    public void setAOROpt(String AOROpt) {
        this.AOROpt = AOROpt;
    }

    public String getPointRateDesc() {
        return pointRateDesc;
    }

    public void setPointRateDesc(String pointRateDesc) {
        this.pointRateDesc = pointRateDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel.writeString accepts null and readString returns null for it, so unset fields
        // round-trip as null rather than as empty strings.
        parcel.writeString(id);
        parcel.writeString(merchantName);
        parcel.writeString(lotNo);
        parcel.writeString(floorLevel);
        parcel.writeString(address);
        parcel.writeString(postcode);
        parcel.writeString(locationCategory);
        parcel.writeString(locationMall);
        parcel.writeString(state);
        parcel.writeString(merchantCategory);
        parcel.writeString(groupName);
        parcel.writeString(description);
        parcel.writeString(website);
        parcel.writeString(telephone);
        parcel.writeString(awardOpt);
        parcel.writeString(redemptionOpt);
        parcel.writeString(AOROpt);
        parcel.writeString(pointRateDesc);

    }
}
