/*
 * Holds one advertisement record as 23 text fields and lets it travel between Android components
 * as a Parcelable. A record can be built empty and filled through setters, built in one step with
 * the full constructor, or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the fields in the same fixed order, and that order also matches the
 * field declarations and the full constructor's parameters. No method parses, checks or converts
 * any value, so every field is stored and returned exactly as given.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable lets an instance be placed in an Intent or Bundle and rebuilt on the other side, but
 * only through the matched writeToParcel and Parcel-constructor pair below.
 */
public class Advertisement implements Parcelable {
    /**
     * Every field is a String, including the dates, age bounds and indicators, and any of them may
     * be null; nothing here gives them a format, so callers decide how to read them.
     */
    private String advertisementID;
    private String advertisementTitle;
    private String advertisementCategoryID;
    private String company;
    private String outlet;
    private String cardGroup;
    private String cardType;
    private String startDate;
    private String endDate;
    private String postingStartDate;
    private String postingEndDate;
    private String advertisementImage;
    private String advertisementImage2;
    private String merchantImage;
    private String merchantName;
    private String ageFrom;
    private String ageTo;
    private String gender;
    private String termsConditions;
    private String highlightIndicator;
    private String onlineIndicator;
    private String onlineURL;
    private String highlightGroup;

    /**
     * Leaves all 23 fields null, so a caller using this form must fill whatever it needs through
     * the setters before reading it back.
     */
    public Advertisement() {
    }

    /**
     * Parameters follow the field declaration order. Because all 23 are Strings, the compiler
     * cannot catch two swapped arguments: passing endDate before startDate compiles and silently
     * stores each date in the other's field.
     */
    public Advertisement(String advertisementID, String advertisementTitle, String advertisementCategoryID,
                         String company, String outlet, String cardGroup, String cardType,
                         String startDate, String endDate, String postingStartDate, String postingEndDate,
                         String advertisementImage, String advertisementImage2, String merchantImage, String merchantName,
                         String ageFrom, String ageTo, String gender, String termsConditions, String highlightIndicator,
                         String onlineIndicator, String onlineURL, String highlightGroup) {
        this.advertisementID = advertisementID;
        this.advertisementTitle = advertisementTitle;
        this.advertisementCategoryID = advertisementCategoryID;
        this.company = company;
        this.outlet = outlet;
        this.cardGroup = cardGroup;
        this.cardType = cardType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.postingStartDate = postingStartDate;
        this.postingEndDate = postingEndDate;
        this.advertisementImage = advertisementImage;
        this.advertisementImage2 = advertisementImage2;
        this.merchantImage = merchantImage;
        this.merchantName = merchantName;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.gender = gender;
        this.termsConditions = termsConditions;
        this.highlightIndicator = highlightIndicator;
        this.onlineIndicator = onlineIndicator;
        this.onlineURL = onlineURL;
        this.highlightGroup = highlightGroup;
    }

    /**
     * Parcel strings carry no names, only position, so these reads must follow writeToParcel one
     * for one. If a new field were written after company but not read here, outlet would receive
     * the new field's text, each later field would take its neighbour's value, and the last read
     * would pick up whatever follows in the Parcel.
     */
    protected Advertisement(Parcel in) {
        advertisementID = in.readString();
        advertisementTitle = in.readString();
        advertisementCategoryID = in.readString();
        company = in.readString();
        outlet = in.readString();
        cardGroup = in.readString();
        cardType = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        postingStartDate = in.readString();
        postingEndDate = in.readString();
        advertisementImage = in.readString();
        advertisementImage2 = in.readString();
        merchantImage = in.readString();
        merchantName = in.readString();
        ageFrom = in.readString();
        ageTo = in.readString();
        gender = in.readString();
        termsConditions = in.readString();
        highlightIndicator = in.readString();
        onlineIndicator = in.readString();
        onlineURL = in.readString();
        highlightGroup = in.readString();
    }

    /**
     * Android finds this public static final field by the exact name CREATOR when unparcelling, so
     * renaming it or making it non-static breaks rebuilding from a Parcel.
     */
    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel in) {
            // Hands the Parcel to the protected constructor, which keeps the read order in a
            // single place.
            return new Advertisement(in);
        }

        @Override
        public Advertisement[] newArray(int size) {
            // The returned array holds size null entries; the framework fills it when it unparcels
            // a whole array of advertisements.
            return new Advertisement[size];
        }
    };

    public String getAdvertisementID() {
        return advertisementID;
    }

    public void setAdvertisementID(String advertisementID) {
        this.advertisementID = advertisementID;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public String getCardGroup() {
        return cardGroup;
    }

    public void setCardGroup(String cardGroup) {
        this.cardGroup = cardGroup;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns the stored text unchanged; any date comparison needs the caller to parse it and to
     * handle null.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPostingStartDate() {
        return postingStartDate;
    }

    public void setPostingStartDate(String postingStartDate) {
        this.postingStartDate = postingStartDate;
    }

    public String getPostingEndDate() {
        return postingEndDate;
    }

    public void setPostingEndDate(String postingEndDate) {
        this.postingEndDate = postingEndDate;
    }

    public String getAdvertisementImage() {
        return advertisementImage;
    }

    public void setAdvertisementImage(String advertisementImage) {
        this.advertisementImage = advertisementImage;
    }

    /**
     * The age bounds are text, so a numeric range check must parse them first and handle null or
     * non-digit values itself.
     */
    public String getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public String getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getAdvertisementCategoryID() {
        return advertisementCategoryID;
    }

    public void setAdvertisementCategoryID(String advertisementCategoryID) {
        this.advertisementCategoryID = advertisementCategoryID;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public void setMerchantImage(String merchantImage) {
        this.merchantImage = merchantImage;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAdvertisementImage2() {
        return advertisementImage2;
    }

    public void setAdvertisementImage2(String advertisementImage2) {
        this.advertisementImage2 = advertisementImage2;
    }

    /**
     * Returns the indicator text as stored; no value is required or checked anywhere in this
     * class.
     */
    public String getHighlightIndicator() {
        return highlightIndicator;
    }

    public void setHighlightIndicator(String highlightIndicator) {
        this.highlightIndicator = highlightIndicator;
    }

    public String getOnlineIndicator() {
        return onlineIndicator;
    }

    public void setOnlineIndicator(String onlineIndicator) {
        this.onlineIndicator = onlineIndicator;
    }

    /**
     * The URL is returned unchecked and may be null even when other fields are set.
     */
    public String getOnlineURL() {
        return onlineURL;
    }

    public void setOnlineURL(String onlineURL) {
        this.onlineURL = onlineURL;
    }

    public String getHighlightGroup() {
        return highlightGroup;
    }

    public void setHighlightGroup(String highlightGroup) {
        this.highlightGroup = highlightGroup;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order starts here and must stay in step with the Parcel constructor: 23 writes
        // here against 23 reads there.
        dest.writeString(advertisementID);
        dest.writeString(advertisementTitle);
        dest.writeString(advertisementCategoryID);
        dest.writeString(company);
        dest.writeString(outlet);
        dest.writeString(cardGroup);
        dest.writeString(cardType);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(postingStartDate);
        dest.writeString(postingEndDate);
        dest.writeString(advertisementImage);
        dest.writeString(advertisementImage2);
        dest.writeString(merchantImage);
        dest.writeString(merchantName);
        dest.writeString(ageFrom);
        dest.writeString(ageTo);
        dest.writeString(gender);
        dest.writeString(termsConditions);
        dest.writeString(highlightIndicator);
        dest.writeString(onlineIndicator);
        dest.writeString(onlineURL);
        // The last value written must also be the last read, so any new field goes at the same
        // spot in both methods.
        dest.writeString(highlightGroup);
    }
}
